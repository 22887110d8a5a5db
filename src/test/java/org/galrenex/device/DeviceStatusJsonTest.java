/*
 * Parses the sample status string from DeviceStatusTest and checks its JSON-RPC shape: id
 * "status", the rail arm's x and the count of heat areas.
 */
package org.galrenex.device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class DeviceStatusJsonTest {
    @Test
    void sampleStatusIsAJsonRpcStatusReply() throws Exception {
        JsonNode status = new ObjectMapper().readTree(DeviceStatusTest.getTestStatus());
        assertEquals("status", status.get("id").asText());
        assertEquals(10, status.path("result").path("railArm").path("x").asInt());
        assertEquals(6, status.path("result").path("heatArea").size());
    }
}
