/*
 * Drives the server that ServerFixture starts through a ProxyUtils proxy over
 * JsonRpcClientHandler. One shared handler is both the proxy's invocation target and the handler
 * in the pipeline, so replies read from the channel complete the proxy's waiting calls. The tests
 * cover results, error replies, notifications that return at once, a peer request that reuses a
 * pending id, and the GDClient demo seen through the server's log.
 */
package org.galrenex.jsonrpc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.galrenex.app.SSRemoteInterface;
import org.galrenex.app.SSRemoteInterfaceMockImpl;
import org.galrenex.app.ServerFixture;
import org.galrenex.client.GDClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** The client side, a ProxyUtils proxy over JsonRpcClientHandler, against the server as SSServer starts it. */
class JsonRpcClientTest {
    /**
     * Each method takes the Channel to send on; it is not sent as a parameter.
     */
    interface Remote {
        @JsonRpcMethod(requestMode = JsonRpcRequestMode.REQUEST, timeoutMilliseconds = 5000)
        boolean moveMotorToPosition(Channel channel, String deviceClass, double pos);

        /**
         * Expects a request here, with the error reply thrown, because required is set.
         */
        @JsonRpcMethod(value = "noSuchMethod", required = true, timeoutMilliseconds = 5000)
        boolean missing(Channel channel);

        /**
         * Without mode or required this call goes out as a notification.
         */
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
                        // The protocol handler turns the byte stream into JsonNode messages for
                        // clientHandler.
                        ch.pipeline().addLast(new JsonRpcProtocolHandler(clientHandler, null), clientHandler);
                    }
                }).connect("127.0.0.1", 9080).sync().channel();
    }

    @Test
    void requestReturnsTheResult() {
        assertTrue(remote.moveMotorToPosition(channel, "X", 10));
        // Position 500 is outside the range, so the server answers false.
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
    void aRequestFromThePeerIsNoReplyAndGoesOnToTheServerSide() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Fresh instances, so ids start at 1; the client handler sits before the server handler,
        // so replies stop at the client and the peer's requests reach the server.
        JsonRpcClientHandler client = new JsonRpcClientHandler(mapper);
        JsonRpcServerHandler server = new JsonRpcServerHandler(mapper, new SSRemoteInterfaceMockImpl(), SSRemoteInterface.class);
        Remote peerRemote = ProxyUtils.createClientProxy(Remote.class.getClassLoader(), Remote.class, client);
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Channel both = new Bootstrap().group(new NioEventLoopGroup()).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        public void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new JsonRpcProtocolHandler(client, server), client, server);
                        }
                    }).connect(peer.getLocalSocketAddress()).sync().channel();
            // Run asynchronously, because the call blocks until the peer replies.
            CompletableFuture<Boolean> call = CompletableFuture.supplyAsync(() -> peerRemote.moveMotorToPosition(both, "X", 10));
            try (Socket socket = peer.accept()) {
                socket.setSoTimeout(5000);
                JsonParser in = mapper.getFactory().createParser(socket.getInputStream());
                // The first id from a fresh handler is 1.
                assertEquals(1, mapper.<JsonNode>readTree(in).get("id").asInt());
                // the peer's own request with the same id comes before the reply
                socket.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"method\":\"moveMotorToPosition\",\"params\":{\"deviceClass\":\"X\",\"pos\":500},\"id\":1}"
                        + "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":true}").getBytes(StandardCharsets.UTF_8));
                // Only the reply completes the call; the peer's request with the same id went on
                // to the server.
                assertTrue(call.get(5, TimeUnit.SECONDS));
                // The server handler's answer to the peer's request for position 500.
                assertEquals("false", mapper.<JsonNode>readTree(in).get("result").toString()); // the server side's answer
            }
        }
    }

    @Test
    void demoClientCallsReachTheServerMethodsWithTheirArguments() throws InterruptedException {
        // Captures what the mock service logs, showing which calls reached it.
        ListAppender<ILoggingEvent> serverLog = new ListAppender<>();
        serverLog.start();
        ((Logger) LoggerFactory.getLogger(SSRemoteInterfaceMockImpl.class)).addAppender(serverLog);
        System.setProperty("ss.host", "127.0.0.1");
        Thread demo = new Thread(() -> assertDoesNotThrow(() -> GDClient.main(new String[0])));
        demo.setDaemon(true);
        demo.start();
        // Polls for up to about 5 s, until the 50 expected log lines are in.
        for (int i = 0; i < 100 && serverLog.list.size() < 50; i++) {
            Thread.sleep(50);
        }
        // the demo's sequence on axis X, 10 times: speed 3, home, to 10, home, to 10
        assertEquals(Set.of("Setting motor speed of axis X to 3.0.", "Motor of axis X is moving to home position.",
                "Moving motor of axis X to position 10.0."), serverLog.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toSet()));
        // Ten rounds of five calls each give 50 lines.
        assertEquals(50, serverLog.list.size());
    }
}
