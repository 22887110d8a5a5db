/*
 * Splits an inbound TCP byte stream into whole JSON objects with Netty's JsonObjectDecoder, parses
 * each one with Jackson into a JsonNode and passes it to the next pipeline handler. A message with
 * a "method" field (a request or notification) goes on only when serverHandler is set, and any
 * other message (a response) only when clientHandler is set. In this class the two handlers are
 * only checked for null. Invalid JSON is logged and dropped, and the channel stays open.
 */
package org.galrenex.jsonrpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.json.JsonObjectDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON-RPC 协议解码: 按 JSON 对象边界切分 TCP 字节流, 请求和通知交给服务端, 响应交给客户端 (交给下一个处理器);
 * 某一端为 null 时丢弃发给它的消息。
 */
public class JsonRpcProtocolHandler extends JsonObjectDecoder {
    private static final Logger log = LoggerFactory.getLogger(JsonRpcProtocolHandler.class);
    private static final ObjectMapper mapper = new ObjectMapper();

    private final JsonRpcClientHandler clientHandler;
    private final JsonRpcServerHandler serverHandler;

    public JsonRpcProtocolHandler(JsonRpcClientHandler clientHandler, JsonRpcServerHandler serverHandler) {
        this.clientHandler = clientHandler;
        this.serverHandler = serverHandler;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // The superclass writes into a local list so each chunk can be parsed and released here,
        // rather than reaching the next handler as raw ByteBuf.
        List<Object> objects = new ArrayList<>();
        // One call may yield zero, one or several objects; bytes of an incomplete object stay in
        // in until more data arrives.
        super.decode(ctx, in, objects);
        for (Object object : objects) {
            ByteBuf json = (ByteBuf) object;
            try {
                JsonNode message = mapper.readTree(new ByteBufInputStream(json));
                // For example, {"jsonrpc":"2.0","id":1,"result":5} has no method, so it goes out
                // only if clientHandler is not null.
                if (message.has("method") ? serverHandler != null : clientHandler != null) {
                    out.add(message);
                }
            } catch (IOException e) {
                // Only this object is skipped; the loop goes on with the next one.
                log.warn("Dropping invalid JSON from {}: {}", ctx.channel().remoteAddress(), e.getMessage());
            } finally {
                // Runs after a parse and after a failure alike, since only the JsonNode goes
                // downstream; without it each extracted buffer would leak.
                json.release();
            }
        }
    }
}
