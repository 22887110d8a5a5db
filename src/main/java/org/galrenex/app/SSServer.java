/*
 * Runs a Netty TCP server on port 9080 that decodes JSON-RPC from clients and dispatches each call
 * first to the GD handler, then to the SS handler. Every accepted connection is kept in a channel
 * group, and TCPPulishEvent messages arriving on the event bus are written to every active client
 * in that group. start() blocks until the server socket closes, so main returns only after the
 * server stops or fails.
 */
package org.galrenex.app;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GlobalEventExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.galrenex.eventbus.EventBusManager;
import org.galrenex.eventbus.TCPPulishEvent;
import org.galrenex.jsonrpc.JsonRpcProtocolHandler;
import org.galrenex.jsonrpc.JsonRpcServerHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSServer {
    private static final Logger log = LoggerFactory.getLogger(SSServer.class);

    public static void main(String[] args) {
        log.info("SUB SPRAY Server version: v1.0.0");
        SSServer server = new SSServer();
        try {
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after start() returns or throws, so this line marks the point where the
        // server has already stopped.
        log.info("SUB SPRAY Start");
    }

    /**
     * A single mapper is shared by both JSON-RPC handlers.
     */
    private final ObjectMapper GDServerMapper = new ObjectMapper();
    private final int port = 9080; // 监听端口号
    private final ChannelGroup connectedClientChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);// 用于存储连接的客户端通道
    /**
     * Chosen once, when the server object is built; any ss.device value other than exactly "can",
     * including no value, selects the mock.
     */
    private final SSRemoteInterface ssRemoteInterface = "can".equals(System.getProperty("ss.device")) ? new SSRemoteInterfaceImpl() : new SSRemoteInterfaceMockImpl();

    public SSServer() {
        // Registering in the constructor means the onTcpPubEvent subscriber receives bus events
        // from construction on, even before start() binds the port.
        EventBusManager.ins().getTcpServerEventBus().register(this);
    }

    public void start() throws Exception {
        // One handler instance serves every connection: it is added to each pipeline and also
        // passed to JsonRpcProtocolHandler.
        JsonRpcServerHandler jsonRpcServerHandler = new JsonRpcServerHandler(GDServerMapper, ssRemoteInterface, SSRemoteInterface.class);
        JsonRpcServerHandler gdServerHandler = new JsonRpcServerHandler(GDServerMapper, new GDRemoteInterfaceImpl(this), GDRemoteInterface.class);
        // EventLoopGroup是用于处理io事件的多线程事件循环对象, 接收传入的连接
        EventLoopGroup bossGroup = new NioEventLoopGroup(); // 两个NioEventLoopGroup实例, 理解为两组线程池
        // 第一个组用于接受客户端的连接
        EventLoopGroup workerGroup = new NioEventLoopGroup(); // 处理连接上的读写实际流量
        try {
            ServerBootstrap b = new ServerBootstrap(); // 用于设置服务器。
            b.group(bossGroup, workerGroup) // 设置两个线程组
                    .channel(NioServerSocketChannel.class)// 使用 NioServerSocketChannel 作为服务器通道的实现。
                    .option(ChannelOption.SO_BACKLOG, 128)// 设置线程队列中等待连接个数
                    .handler(new LoggingHandler(LogLevel.INFO))// 设置服务端通道的日志
                    .childHandler(new ChannelInitializer<SocketChannel>() {// 设置连接的管道
                        @Override
                        public void initChannel(SocketChannel ch) throws Exception {
                            // Adding the channel here makes it eligible for broadcasts as soon as
                            // its pipeline is set up.
                            connectedClientChannels.add(ch);
                            // 客户端断开连接的处理
                            ch.closeFuture().addListener(future -> {
                                if (future.isSuccess()) {
                                    connectedClientChannels.remove(ch);
                                    log.info("Client channel closed and removed: {}", ch.remoteAddress());
                                }
                            });

                            // Converts outbound Strings to bytes; the ByteBufs written by
                            // sendMessageToClients pass through it unchanged.
                            ch.pipeline().addLast(new StringEncoder()); // 在通道的管道中添加字符串编码器
                            // Pipeline order sets dispatch order: inbound messages are decoded
                            // here, tried by gdServerHandler, then fall through to
                            // jsonRpcServerHandler.
                            ch.pipeline().addLast(new JsonRpcProtocolHandler(null, jsonRpcServerHandler)); // 处理jsonrpc协议的编解码, 再交给下一个处理器
                            ch.pipeline().addLast(gdServerHandler); // GD 调用 (带 "class" 参数); 参数不匹配而 SS 有同名方法的调用交给下一个处理器
                            ch.pipeline().addLast(jsonRpcServerHandler); // 将之前创建的 jsonRpcServerHandler 添加到通道的管道中。
                        }
                    });
            // 绑定端口号，启动服务器
            ChannelFuture f = b.bind(port).sync(); // 标识异步操作处理成功还是失败，sync() 阻塞，直到绑定操作完成
            log.info("Server started on port " + port);
            // Blocks the calling thread until the listening channel closes, so code after start()
            // waits.
            f.channel().closeFuture().sync();// 等待服务器socket关闭
        } finally {
            // Runs whether binding fails or the server closes normally, releasing both thread
            // pools.
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            log.info("Server stopped");
        }
    }

    // 发送信息给客户端
    public void sendMessageToClients(String message) {
        if (!connectedClientChannels.isEmpty()) {
            for (Channel channel : connectedClientChannels) {
                // Channels that are no longer active are skipped rather than written to.
                if (channel.isActive() && channel.isOpen()) {
                    // A fresh UTF-8 buffer is built for each channel, because each write consumes
                    // the buffer it is given.
                    channel.writeAndFlush(Unpooled.copiedBuffer(message, CharsetUtil.UTF_8));
                    log.debug("send event status!!!");
                }
            }
        }
    }

    // 订阅事件
    @Subscribe
    public void onTcpPubEvent(TCPPulishEvent message) {
        // 获取事件信息
        String msg = message.getMsg();
        // 发布事件信息给客户端
        if (!msg.isEmpty()) {
            // getMsg() must not return null, because isEmpty() is called on it directly; empty
            // strings are not broadcast.
            this.sendMessageToClients(msg);
        }
    }
}
