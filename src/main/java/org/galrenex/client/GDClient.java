/*
 * Connects to a JSON-RPC server over TCP with Netty and drives a motor test through a dynamic
 * proxy. start() puts the protocol handler ahead of the shared clientHandler in the pipeline and
 * connects synchronously. It then runs demo() on the connected channel, blocks until the channel
 * closes, and shuts the event loop down. demo() submits a single worker task that issues motor
 * calls through gdClient and waits for it to finish. The wait for the channel to close therefore
 * only begins after the demo ends.
 */
package org.galrenex.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.galrenex.jsonrpc.JsonRpcClientHandler;
import org.galrenex.jsonrpc.JsonRpcException;
import org.galrenex.jsonrpc.JsonRpcProtocolHandler;
import org.galrenex.jsonrpc.ProxyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GDClient {
    private final static Logger log = LoggerFactory.getLogger(GDClient.class);

    /**
     * The host comes from the ss.host system property and falls back to the fixed address when the
     * property is unset; the port is fixed.
     */
    private final  String host = System.getProperty("ss.host", "192.168.1.140");
    private final  int port = 9080;

    ObjectMapper mapper = new ObjectMapper();
    /**
     * The proxy and the channel pipeline share this one handler instance, so calls made through
     * gdClient and replies read off the channel meet in the same object.
     */
    JsonRpcClientHandler clientHandler = new JsonRpcClientHandler(mapper);

    /**
     * Calls on this proxy are routed through clientHandler, and each interface method names the
     * channel to send on.
     */
    GDClientInterface gdClient = ProxyUtils.createClientProxy(
            GDClientInterface.class.getClassLoader(),
            GDClientInterface.class,
            clientHandler);

    public GDClient() {}

    public void start() throws Exception {
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            // TCP_NODELAY sends each small RPC frame at once instead of holding it for Nagle
            // buffering.
            b.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).handler(new ChannelInitializer<SocketChannel>() {
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast(new JsonRpcProtocolHandler(clientHandler, null));
                    ch.pipeline().addLast(clientHandler);
                }
            });
            // sync() blocks until the connection is made and rethrows a connect failure, which
            // skips demo and goes straight to the finally block.
            ChannelFuture clientFuture = b.connect(host, port).sync();
            log.info("Connected to " + host + ":" + port);

            demo(clientFuture.channel());


            // Blocks until the channel is closed from elsewhere, because nothing in this class
            // closes it.
            clientFuture.channel().closeFuture().sync();
            log.info("Closing channel");
        } finally {
            group.shutdownGracefully();
        }
    }

    void demo(Channel channel){
        ExecutorService executorService = Executors.newFixedThreadPool(2);

        // The condition ++count < 2 holds only for count 1, so the outer loop runs once and the
        // inner loop gives ten rounds. A JsonRpcException ends that pass and skips the remaining
        // rounds.
        Future<Integer> future = executorService.submit(() -> {
            int count = 0;
            while (++count < 2){
                try {
                    for (int i = 0; i < 10; i++){
                        String strAxis = "X";
                        log.info("Start");
                        gdClient.setMotorSpeed(channel,strAxis, 3);
                        delay_ms(100);


                        long startTime = System.nanoTime(); // 获取程序开始执行的时间点（纳秒）
                        gdClient.motorMoveToHome(channel,strAxis);
                        log.info("\n----- motorMoveToHome");
                        gdClient.moveMotorToPosition(channel, strAxis, 10);
                        log.info("\n----- moveMotorToPosition");
                        gdClient.motorMoveToHome(channel,strAxis);
                        log.info("\n----- motorMoveToHome");
                        gdClient.moveMotorToPosition(channel, strAxis, 10);
                        log.info("\n----- moveMotorToPosition");
                        long endTime = System.nanoTime(); // 获取程序结束执行的时间点（纳秒）
                        long elapsedNanos = endTime - startTime;
                        // Integer division truncates, so 1,999,999 ns logs as 1 ms.
                        long elapsedMillis = elapsedNanos / 1000 / 1000; // 将纳秒转换为毫秒
                        log.info("\n\n\n\n motorMoveToHome : " + elapsedMillis + " ms" + "\n\n\n\n");

                    }
                }catch (JsonRpcException e) {
                    log.error("startShaking: {}", e.getMessage());
                }

            }

            return 0;
        });

        try {
            // get() blocks demo until the task returns. An exception thrown by the task arrives
            // wrapped and is only printed.
            Integer result = future.get();
            System.out.println("Callable 任务的返回结果: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 关闭线程池

        executorService.shutdown();

    }

    public static void main(String[] args) throws Exception {
        GDClient client = new GDClient();
        client.start();
    }


    /**
     * Sleeps for the given number of milliseconds. An interrupt is rethrown unchecked, which ends
     * the demo task and surfaces through future.get().
     */
    void delay_ms(int timeout){
        try {
            TimeUnit.MILLISECONDS.sleep(timeout); // 暂停指定的毫秒数
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
