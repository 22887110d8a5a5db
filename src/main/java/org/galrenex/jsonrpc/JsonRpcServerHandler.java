/*
 * Dispatches JSON-RPC requests and notifications to a service object, grouping the interface's
 * methods by their JSON-RPC name so that overloads share one entry. For each message it picks the
 * overload that best fits the params, resolves the arguments and invokes the method, turning each
 * failure into an error response. When the pipeline's last handler is another
 * JsonRpcServerHandler, a call whose arguments don't fit here and whose name that handler knows
 * goes on to it, which lets two service interfaces answer on one connection.
 */
package org.galrenex.jsonrpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.CharsetUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON-RPC 服务端: 把请求和通知分派到接口实现的方法上, 请求 (带 id) 回复结果或错误。
 * 方法名取 @JsonRpcMethod 的 value, 未设置则取 Java 方法名; 参数按名称由 JsonRpcParameterResolver 解析。
 * 不是管道中最后一个处理器时, 参数不匹配且最后一个处理器有同名方法的调用交给下一个处理器, 其余自己回复。
 */
@ChannelHandler.Sharable
public class JsonRpcServerHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger(JsonRpcServerHandler.class);

    private final ObjectMapper mapper;
    private final Object service;
    /**
     * Filled only in the constructor and read-only afterwards, so the shared instance reads it
     * from any channel without locking.
     */
    private final Map<String, List<Method>> methods = new HashMap<>();
    private final JsonRpcParameterResolver resolver = new JsonRpcParameterResolver();

    public JsonRpcServerHandler(ObjectMapper mapper, Object service, Class<?> serviceInterface) {
        this.mapper = mapper;
        this.service = service;
        for (Method method : serviceInterface.getMethods()) {
            methods.computeIfAbsent(JsonRpcParameterResolver.getMethodName(method), k -> new ArrayList<>()).add(method);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        JsonNode request = (JsonNode) msg;
        String name = request.path("method").asText();
        // Params given as an array or left out are treated as an empty object, so positional
        // arguments resolve as if they were missing.
        ObjectNode params = request.get("params") instanceof ObjectNode node ? node : mapper.createObjectNode();
        List<Method> named = methods.getOrDefault(name, List.of());
        Method method = JsonRpcParameterResolver.findBestMatch(named.toArray(new Method[0]), params);
        if (method == null && !named.isEmpty()) {
            method = named.get(0); // 没有重载匹配时, 用第一个重载报出解析器的错误
        }
        Optional<Object[]> args = method == null ? Optional.empty() : resolver.resolveParameters(method, params);
        // Only the last handler is consulted, and only when resolution failed. Example: hello with
        // {} fails here, but the last handler has no hello, so this handler replies with its own
        // missing-parameter error; setMotorSpeed with deviceClass fails here and goes on because
        // the last handler has setMotorSpeed.
        if (ctx.pipeline().last() instanceof JsonRpcServerHandler last && last != this && args.isEmpty()
                && last.methods.containsKey(name)) {
            ctx.fireChannelRead(msg); // 不匹配本接口的调用交给后面的服务端处理器
            return;
        }
        // Null for a notification; a response is still built but never written.
        JsonNode id = request.get("id");
        JsonRpcResponse response;
        try {
            if (method == null) {
                throw new JsonRpcException(-32601, "Method not found: " + name);
            }
            // resolving again when they did not fit throws the resolver's error for them
            response = new JsonRpcResponse(id, method.invoke(service, args.isPresent() ? args.get() : resolver.resolve(method.getParameters(), params)));
        } catch (JsonRpcException e) {
            // Method-not-found and resolver errors reply with their own code and message.
            response = JsonRpcResponse.error(id, e.getCode(), e.getMessage());
        } catch (ReflectiveOperationException e) {
            // Method.invoke wraps whatever the implementation throws in an
            // InvocationTargetException, hence the cause is checked.
            if (e.getCause() instanceof JsonRpcException cause) { // 实现方法抛出的 JsonRpcException 保留它的错误码和消息
                response = JsonRpcResponse.error(id, cause.getCode(), cause.getMessage());
            } else {
                log.error("JSON-RPC method {} failed", name, e);
                // Any other failure is logged and answered as -32603 with the cause's text.
                response = JsonRpcResponse.error(id, -32603, String.valueOf(e.getCause()));
            }
        }
        // has is true for an explicit "id":null too, so such a message still gets a reply.
        if (request.has("id")) {
            ctx.writeAndFlush(Unpooled.copiedBuffer(mapper.writeValueAsString(response), CharsetUtil.UTF_8));
        }
    }
}
