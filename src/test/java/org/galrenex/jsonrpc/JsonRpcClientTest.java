package org.galrenex.jsonrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.time.Duration;

import org.galrenex.app.SSRemoteInterfaceMockImpl;
import org.galrenex.app.ServerFixture;
import org.galrenex.client.GDClientInterface;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** The client side, a ProxyUtils proxy over JsonRpcClientHandler, against the server as SSServer starts it. */
class JsonRpcClientTest {
    interface Remote {
        @JsonRpcMethod(requestMode = JsonRpcRequestMode.REQUEST, timeoutMilliseconds = 5000)
        boolean moveMotorToPosition(Channel channel, String deviceClass, double pos);

        @JsonRpcMethod(value = "noSuchMethod", required = true, timeoutMilliseconds = 5000)
        boolean missing(Channel channel);

        @JsonRpcMethod("noSuchMethod")
        boolean notifyMissing(Channel channel);
    }

    private static final JsonRpcClientHandler clientHandler = new JsonRpcClientHandler(new ObjectMapper());
    private static final Remote remote = ProxyUtils.createClientProxy(Remote.class.getClassLoader(), Remote.class, clientHandler);
    private static Channel channel;

    @BeforeAll
    static void connect() throws Exception {
        ServerFixture.start();
        channel = new Bootstrap().group(new NioEventLoopGroup()).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    public void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new JsonRpcProtocolHandler(clientHandler, null), clientHandler);
                    }
                }).connect("127.0.0.1", 9080).sync().channel();
    }

    @Test
    void requestReturnsTheResult() {
        assertTrue(remote.moveMotorToPosition(channel, "X", 10));
        assertFalse(remote.moveMotorToPosition(channel, "X", 500));
    }

    @Test
    void errorReplyThrows() {
        JsonRpcException e = assertThrows(JsonRpcException.class, () -> remote.missing(channel));
        assertEquals(-32601, e.getCode());
    }

    @Test
    void notificationReturnsAtOnce() {
        // no reply ever comes for a notification: waiting for one would hang, a request would throw
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(1), () -> remote.notifyMissing(channel)));
    }

    @Test
    void gdClientInterfaceCallReachesTheServerMethodWithItsArguments() throws InterruptedException {
        ListAppender<ILoggingEvent> serverLog = new ListAppender<>();
        serverLog.start();
        ((Logger) LoggerFactory.getLogger(SSRemoteInterfaceMockImpl.class)).addAppender(serverLog);
        GDClientInterface gd = ProxyUtils.createClientProxy(getClass().getClassLoader(), GDClientInterface.class, clientHandler);
        gd.moveMotorToPosition(channel, "Y", 12);
        for (int i = 0; i < 50 && serverLog.list.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("Moving motor of axis Y to position 12.0.", serverLog.list.get(0).getFormattedMessage());
    }
}
