package org.galrenex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JSON-RPC over a plain TCP socket against the server as SSServer starts it (mock device). */
class SSServerTest {
    private static final ObjectMapper mapper = new ObjectMapper();
    private static OutputStream out;
    private static JsonParser replies;

    @BeforeAll
    static void connect() throws Exception {
        ServerFixture.start();
        Socket socket = new Socket("127.0.0.1", 9080);
        socket.setSoTimeout(5000);
        out = socket.getOutputStream();
        replies = mapper.getFactory().createParser(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    static void send(String json) throws IOException {
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static JsonNode next() throws IOException {
        return mapper.readTree(replies);
    }

    static JsonNode call(String method, String params, int id) throws IOException {
        send("{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + ",\"id\":" + id + "}");
        JsonNode reply = next();
        assertEquals(id, reply.get("id").asInt());
        return reply;
    }

    @Test
    void motorCallIsAnsweredWithItsResult() throws IOException {
        assertEquals("true", call("moveMotorToPosition", "{\"deviceClass\":\"X\",\"pos\":10}", 1).get("result").toString());
        assertEquals("false", call("moveMotorToPosition", "{\"deviceClass\":\"Q\",\"pos\":10}", 2).get("result").toString());
    }

    @Test
    void errorsCarryJsonRpcCodes() throws IOException {
        assertEquals(-32601, call("noSuchMethod", "{}", 3).path("error").path("code").asInt());
        assertEquals(-32602, call("moveMotorToPosition", "{\"deviceClass\":\"X\"}", 4).path("error").path("code").asInt());
    }

    @Test
    void notificationGetsNoReplyAndObjectsAreSplitByTheirBounds() throws IOException, InterruptedException {
        // a notification, then a request cut in two writes, then a whole one in the same write as its tail
        send("{\"jsonrpc\":\"2.0\",\"method\":\"stopMotor\",\"params\":{\"deviceClass\":\"X\"}}{\"jsonrpc\":\"2.0\",\"meth");
        Thread.sleep(200);
        send("od\":\"turnOnLightPanel\",\"id\":5}{\"jsonrpc\":\"2.0\",\"method\":\"stopMotor\",\"params\":{\"deviceClass\":\"Y\"},\"id\":6}");
        assertEquals(5, next().get("id").asInt());
        assertEquals(6, next().get("id").asInt());
    }

    @Test
    void gdHelloGreetsByNameOrWorld() throws IOException {
        assertEquals("Hello world!", call("hello", "{\"class\":\"gd\"}", 7).get("result").asText());
        assertEquals("Hello Bob!", call("hello", "{\"class\":\"gd\",\"name\":\"Bob\"}", 8).get("result").asText());
    }

    @Test
    void setMotorSpeedGoesToGdOrSsByItsParameters() throws IOException {
        // SS would refuse the GD parameters (-32602); GD has no range and would take 500 for X
        assertEquals("true", call("setMotorSpeed", "{\"class\":\"gd\",\"id\":1,\"speed\":500}", 9).get("result").toString());
        assertEquals("false", call("setMotorSpeed", "{\"deviceClass\":\"X\",\"speed\":500}", 10).get("result").toString());
    }

    @Test
    void alarmTestIsPushedToEveryClient() throws IOException {
        try (Socket other = new Socket("127.0.0.1", 9080)) {
            other.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"method\":\"alarmTest\",\"params\":{\"class\":\"gd\","
                    + "\"code\":\"E7\",\"msg\":\"door open\",\"module\":\"door\"},\"id\":11}").getBytes(StandardCharsets.UTF_8));
            JsonNode alarm = next();
            assertEquals("alarm", alarm.path("type").asText());
            assertEquals(mapper.readTree("{\"code\":\"E7\",\"msg\":\"door open\",\"module\":\"door\"}"), alarm.get("data"));
        }
    }
}
