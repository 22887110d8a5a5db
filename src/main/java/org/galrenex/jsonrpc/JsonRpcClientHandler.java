/*
 * Turns calls on a proxied interface into JSON-RPC 2.0 messages and writes each one to the Channel
 * passed among the call's arguments. invoke builds the message and, for a request, files a future
 * under a new id in the shared pending map, writes the message and blocks on that future.
 * channelRead runs on the channel's event loop, removes the future for a reply's id and completes
 * it, which wakes the caller. One counter and one map serve every channel, so a single sharable
 * instance can sit in several pipelines while its ids stay distinct.
 */
package org.galrenex.jsonrpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.CharsetUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * JSON-RPC 客户端: 把接口方法的调用作为请求或通知发送到调用参数中的 Channel 上, 请求等待对应 id 的响应。
 * 不对应任何待处理请求的消息 (状态推送、报警) 被忽略; 带 method 的请求和通知交给后面的处理器。
 */
@ChannelHandler.Sharable
public class JsonRpcClientHandler extends ChannelInboundHandlerAdapter {
    private final ObjectMapper mapper;
    private final AtomicLong nextId = new AtomicLong();
    /**
     * Keyed by the id as text, so a numeric id 7 in a reply meets the stored "7"; an entry leaves
     * the map either through its reply or through invoke's finally block.
     */
    private final Map<String, CompletableFuture<JsonNode>> pending = new ConcurrentHashMap<>();

    public JsonRpcClientHandler(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        JsonNode response = (JsonNode) msg;
        // A peer's own request may reuse one of our ids, so checking for method first keeps such a
        // request from completing our call.
        if (response.has("method")) {
            ctx.fireChannelRead(msg); // 对端的请求和通知不是响应: 交给后面的处理器
            return;
        }
        // A reply that comes after its caller timed out finds no entry and is dropped.
        CompletableFuture<JsonNode> reply = pending.remove(response.path("id").asText());
        if (reply != null) {
            reply.complete(response);
        }
    }

    public Object invoke(Method method, Object[] args) {
        JsonRpcMethod annotation = method.getAnnotation(JsonRpcMethod.class);
        String name = JsonRpcParameterResolver.getMethodName(method);
        // With no annotation the call is always a notification; otherwise it is a request only in
        // REQUEST mode, or in AUTO mode when required is set.
        boolean request = annotation != null && (annotation.requestMode() == JsonRpcRequestMode.REQUEST
                || annotation.requestMode() == JsonRpcRequestMode.AUTO && annotation.required());

        Channel channel = null;
        ObjectNode byName = mapper.createObjectNode();
        ArrayNode byPosition = mapper.createArrayNode();
        Parameter[] parameters = method.getParameters();
        // Channel-typed parameters select the connection and are left out of params; if there are
        // several, the last one wins, and a Channel argument is needed because send writes to it.
        for (int i = 0; i < parameters.length; i++) {
            if (Channel.class.isAssignableFrom(parameters[i].getType())) {
                channel = (Channel) args[i];
            } else {
                // Both forms are built in the same pass so that the annotation only has to pick
                // one of them below.
                byName.set(JsonRpcParameterResolver.getParameterName(parameters[i]), mapper.valueToTree(args[i]));
                byPosition.add(mapper.<JsonNode>valueToTree(args[i]));
            }
        }
        ObjectNode message = mapper.createObjectNode().put("jsonrpc", "2.0").put("method", name);
        // No annotation means parameters go by name.
        message.set("params", annotation == null || annotation.paramsPassByObject() ? byName : byPosition);

        Class<?> returnType = method.getReturnType();
        if (!request) {
            send(channel, message);
            // A notification does not wait; a primitive return type gets its zero value, read from
            // a fresh one-element array (false for boolean), because a proxy returning null for a
            // primitive fails when unboxed.
            return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
        }
        String id = String.valueOf(nextId.incrementAndGet());
        message.put("id", Long.parseLong(id));
        CompletableFuture<JsonNode> reply = new CompletableFuture<>();
        // Filed before the write, so a reply handled quickly on the event loop still finds its
        // future.
        pending.put(id, reply);
        send(channel, message);
        long timeout = annotation.timeoutMilliseconds();
        try {
            // A negative timeout waits with no limit.
            JsonNode response = timeout < 0 ? reply.get() : reply.get(timeout, TimeUnit.MILLISECONDS);
            JsonNode error = response.get("error");
            if (error != null && !error.isNull()) {
                throw new JsonRpcException(error.path("code").asInt(), error.path("message").asText());
            }
            // The result node is converted to the full generic return type, so a boolean method
            // gets a Boolean from a JSON true.
            return mapper.convertValue(response.get("result"), mapper.constructType(method.getGenericReturnType()));
        } catch (TimeoutException e) {
            throw new JsonRpcException(-32000, "No reply to " + name + " within " + timeout + " ms");
        } catch (InterruptedException | ExecutionException e) {
            throw new JsonRpcException(-32603, e.toString());
        } finally {
            // Runs on success, error and timeout alike, so an abandoned call leaves nothing in the
            // map.
            pending.remove(id);
        }
    }

    private void send(Channel channel, ObjectNode message) {
        // Messages go out back to back as UTF-8 with no separator; the reading side has to split
        // them by their object bounds.
        channel.writeAndFlush(Unpooled.copiedBuffer(message.toString(), CharsetUtil.UTF_8));
    }
}
