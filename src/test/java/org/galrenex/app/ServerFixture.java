package org.galrenex.app;

import java.io.IOException;
import java.net.Socket;

/** Starts the server as SSServer.main does (port 9080), once per test JVM, and waits until it accepts connections. */
public final class ServerFixture {
    private static boolean started;

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            Thread server = new Thread(() -> SSServer.main(new String[0]));
            server.setDaemon(true);
            server.start();
            started = true;
        }
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 9080)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("SSServer did not start on port 9080");
    }
}
