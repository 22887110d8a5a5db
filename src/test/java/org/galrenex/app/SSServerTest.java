/*
 * Starts the application through DemoApplication.main and speaks JSON-RPC over a raw socket to the
 * mock device. Standard output is captured before the start so that the startup log can be
 * checked. The tests cover error codes, routing between the GD and SS interfaces by parameters,
 * splitting of a byte stream into messages, and an alarm broadcast from one client to another.
 * Because the server is started only once per JVM, the log check needs this class to be the first
 * to start it.
 */
package org.galrenex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JSON-RPC over a plain TCP socket against the server as the application starts it (mock device). */
class SSServerTest {
    private static final ObjectMapper mapper = new ObjectMapper();
    private static ServerFixture client;

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeAll
    static void connect() throws Exception {
        // Must come before the start, or the greeting is written before the capture is in place.
        System.setOut(new PrintStream(console, true)); // the application's log
        ServerFixture.start(() -> DemoApplication.main(new String[0]));
        client = ServerFixture.connectOnly();
    }

    @Test
    void applicationGreetsThenServes() {
        String log = console.toString(StandardCharsets.UTF_8);
        // The greeting has to appear, and it has to come before the line announcing the port.
        assertTrue(log.indexOf("Welcome To MGC") >= 0 && log.indexOf("Welcome To MGC") < log.indexOf("Server started on port 9080"));
    }

    @Test
    void motorCallIsAnsweredWithItsResult() throws IOException {
        assertEquals("true", client.call("moveMotorToPosition", "{\"deviceClass\":\"X\",\"pos\":10}", 1).get("result").toString());
        // An unknown axis is answered with a false result, not with an error.
        assertEquals("false", client.call("moveMotorToPosition", "{\"deviceClass\":\"Q\",\"pos\":10}", 2).get("result").toString());
    }

    @Test
    void errorsCarryJsonRpcCodes() throws IOException {
        // -32601 for an unknown name; -32602 when pos is missing.
        assertEquals(-32601, client.call("noSuchMethod", "{}", 3).path("error").path("code").asInt());
        assertEquals(-32602, client.call("moveMotorToPosition", "{\"deviceClass\":\"X\"}", 4).path("error").path("code").asInt());
        JsonNode gdError = client.call("hello", "{}", 12).path("error"); // a GD name: not passed on to SS
        // Code and message are joined so that one assertion shows both on failure.
        assertEquals(-32602 + " Missing required parameter: class", gdError.path("code").asInt() + " " + gdError.path("message").asText());
    }

    @Test
    void notificationGetsNoReplyAndObjectsAreSplitByTheirBounds() throws IOException, InterruptedException {
        // a notification, then a request cut in two writes, then a whole one in the same write as its tail
        client.send("{\"jsonrpc\":\"2.0\",\"method\":\"stopMotor\",\"params\":{\"deviceClass\":\"X\"}}{\"jsonrpc\":\"2.0\",\"meth");
        // The pause lets the two halves arrive as separate reads.
        Thread.sleep(200);
        client.send("od\":\"turnOnLightPanel\",\"id\":5}{\"jsonrpc\":\"2.0\",\"method\":\"stopMotor\",\"params\":{\"deviceClass\":\"Y\"},\"id\":6}");
        // The notification gets no reply, so the next two messages are the replies to 5 and 6 in
        // that order.
        assertEquals(5, client.next().get("id").asInt());
        assertEquals(6, client.next().get("id").asInt());
    }

    @Test
    void gdHelloGreetsByNameOrWorld() throws IOException {
        assertEquals("Hello world!", client.call("hello", "{\"class\":\"gd\"}", 7).get("result").asText());
        assertEquals("Hello Bob!", client.call("hello", "{\"class\":\"gd\",\"name\":\"Bob\"}", 8).get("result").asText());
    }

    @Test
    void setMotorSpeedGoesToGdOrSsByItsParameters() throws IOException {
        // SS would refuse the GD parameters (-32602); GD has no range and would take 500 for X
        assertEquals("true", client.call("setMotorSpeed", "{\"class\":\"gd\",\"id\":1,\"speed\":500}", 9).get("result").toString());
        // With deviceClass the call reaches SS, which refuses speed 500 for X with false.
        assertEquals("false", client.call("setMotorSpeed", "{\"deviceClass\":\"X\",\"speed\":500}", 10).get("result").toString());
    }

    @Test
    void alarmTestIsPushedToEveryClient() throws IOException {
        // A second connection sends the alarm, and the first client must receive it.
        try (Socket other = new Socket("127.0.0.1", 9080)) {
            other.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"method\":\"alarmTest\",\"params\":{\"class\":\"gd\","
                    + "\"code\":\"E7\",\"msg\":\"door open\",\"module\":\"door\"},\"id\":11}").getBytes(StandardCharsets.UTF_8));
            JsonNode alarm = client.next();
            assertEquals("alarm", alarm.path("type").asText());
            // The pushed data holds the alarm's params without the class field.
            assertEquals(mapper.readTree("{\"code\":\"E7\",\"msg\":\"door open\",\"module\":\"door\"}"), alarm.get("data"));
        }
    }
}
