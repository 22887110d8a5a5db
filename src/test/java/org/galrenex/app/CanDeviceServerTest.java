/*
 * Runs the server with ss.device=can so each call goes through the controller to the CAN boards,
 * and checks the results as JSON text. The property is set before ServerFixture starts the server;
 * since the server is started only once per JVM, it takes effect only when this class is the first
 * to start it.
 */
package org.galrenex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server started with ss.device=can: SSRemoteInterfaceImpl, SSController and the CAN path to the stand-in boards. */
class CanDeviceServerTest {
    private static ServerFixture client;

    @BeforeAll
    static void connect() throws Exception {
        System.setProperty("ss.device", "can");
        client = ServerFixture.connect();
    }

    /**
     * Every call uses id 1; ServerFixture.call skips the status pushes and asserts that the reply
     * carries that id.
     */
    static String result(String method, String params) throws IOException {
        return client.call(method, params, 1).get("result").toString();
    }

    /** Reads the status pushes until one shows X at the position, as a client sees it. */
    static boolean pushedXPosition(double position) throws IOException {
        // Gives up after 30 messages, though each read can still block up to the socket's 10 s
        // timeout.
        for (int i = 0; i < 30; i++) {
            JsonNode message = client.next();
            // Status pushes carry id "status"; positions are compared exactly as doubles.
            if ("status".equals(message.path("id").asText()) && message.path("result").path("xAxisPosition").asDouble() == position) {
                return true;
            }
        }
        return false;
    }

    @Test
    void motorMovesAndThePushedStatusFollows() throws IOException {
        // The move's true answer alone doesn't prove the axis got there, so each step is also
        // checked in the pushed status.
        assertEquals("true", result("moveMotorToPosition", "{\"deviceClass\":\"X\",\"pos\":10}"));
        assertTrue(pushedXPosition(10.0));
        assertEquals("true", result("motorMoveToHome", "{\"deviceClass\":\"X\"}"));
        assertTrue(pushedXPosition(0.0));
    }

    @Test
    void aMoveToWhereTheMotorAlreadyIsEnds() throws IOException {
        // the second time the board reports the arrival at once, before the write's reply is through
        assertEquals("true", result("moveMotorToPosition", "{\"deviceClass\":\"Y\",\"pos\":20}"));
        // The second move has no travel to make, and it must still end with true rather than wait
        // forever.
        assertEquals("true", result("moveMotorToPosition", "{\"deviceClass\":\"Y\",\"pos\":20}"));
    }

    @Test
    void unknownAxisOrPositionOutOfRangeIsRefused() throws IOException {
        // An unknown axis and an out-of-range target are both answered false, not with an error.
        assertEquals("false", result("moveMotorToPosition", "{\"deviceClass\":\"Q\",\"pos\":10}"));
        assertEquals("false", result("moveMotorToPosition", "{\"deviceClass\":\"Z\",\"pos\":101}"));
    }

    @Test
    void valvesSwitchOnTheIoBoard() throws IOException {
        assertEquals("true", result("controlValve", "{\"deviceClass\":\"Cleaning\",\"open\":true}"));
        assertEquals("true", result("switchThreeWayValve", "{\"deviceClass\":\"clear_spray\"}"));
        // A valve the IO board does not take is answered false.
        assertEquals("false", result("controlValve", "{\"deviceClass\":\"Steam\",\"open\":true}"));
    }

    @Test
    void lightPanelHighVoltageAndSyringePumpOnTheIoBoard() throws IOException {
        assertEquals("true", result("turnOnLightPanel", "{}"));
        assertEquals("true", result("turnOnHighVoltage", "{\"voltage\":1000}"));
        assertEquals("true", result("turnOffSyringePump", "{}"));
    }
}
