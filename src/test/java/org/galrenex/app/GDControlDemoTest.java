/*
 * Runs GDControlDemo.main on a daemon thread and waits up to 10 s for the first message posted to
 * the TCP server's event bus, checking that it is a status push with id "status". The test
 * subscribes before the demo starts so that first post can't be missed.
 */
package org.galrenex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.galrenex.eventbus.EventBusManager;
import org.galrenex.eventbus.TCPPulishEvent;
import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

/** GDControlDemo.main starts the real controller (CAN stand-in here), which posts the status JSON for the TCP server. */
public class GDControlDemoTest {
    private final CompletableFuture<String> status = new CompletableFuture<>();

    @Subscribe
    public void onTcpPubEvent(TCPPulishEvent event) {
        // Only the first message counts; completing an already completed future does nothing.
        status.complete(event.getMsg());
    }

    @Test
    void demoStartsTheControllerThatPublishesTheStatus() throws Exception {
        EventBusManager.ins().getTcpServerEventBus().register(this);
        Thread demo = new Thread(() -> GDControlDemo.main(new String[0]));
        // Daemon, so the demo's thread does not keep the test JVM alive.
        demo.setDaemon(true);
        demo.start();
        assertEquals("status", new ObjectMapper().readTree(status.get(10, TimeUnit.SECONDS)).path("id").asText());
    }
}
