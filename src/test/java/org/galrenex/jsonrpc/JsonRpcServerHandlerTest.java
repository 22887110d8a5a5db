/*
 * Feeds a JSON-RPC call to "work" with id 7 into an embedded Netty channel, whose only handler
 * wraps a service that always throws JsonRpcException(-32001, "busy"). The test then parses the
 * bytes written outbound and checks that the error object keeps that code and message unchanged.
 */
package org.galrenex.jsonrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** JsonRpcServerHandler's reply when the service itself throws a JsonRpcException. */
class JsonRpcServerHandlerTest {
    interface Busy {
        int work();
    }

    @Test
    void anErrorThrownByTheServiceKeepsItsCodeAndMessage() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        Busy service = () -> {
            throw new JsonRpcException(-32001, "busy");
        };
        EmbeddedChannel channel = new EmbeddedChannel(new JsonRpcServerHandler(mapper, service, Busy.class));
        // The request goes in as a parsed JsonNode, not as bytes, because no decoder sits before
        // the handler.
        channel.writeInbound(mapper.readTree("{\"jsonrpc\":\"2.0\",\"method\":\"work\",\"id\":7}"));
        JsonNode error = mapper.readTree(channel.<ByteBuf>readOutbound().toString(StandardCharsets.UTF_8)).get("error");
        assertEquals(-32001, error.get("code").asInt());
        assertEquals("busy", error.get("message").asText());
    }
}
