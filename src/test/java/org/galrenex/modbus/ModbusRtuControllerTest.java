/*
 * Starts a Python Modbus RTU slave on a pseudo-terminal path once for the class, and stops it
 * after all tests. The tests drive ModbusRtuController through a write and read-back, a refused
 * address, an unanswered slave id, and a port that cannot be opened.
 */
package org.galrenex.modbus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ModbusRtuController against the Modbus RTU slave stand-in (slave id 1, registers 0 to 15) on a pseudo-terminal. */
class ModbusRtuControllerTest {
    private static Process slave;
    private static Path port;

    @BeforeAll
    static void startSlave() throws Exception {
        port = Files.createTempDirectory("modbus").resolve("ttyMODBUS");
        slave = new ProcessBuilder("python3", "stubs/modbus-slave/modbus_slave.py", port.toString()).redirectErrorStream(true)
                .redirectOutput(port.resolveSibling("slave.log").toFile()).start();
        // Polls for the slave to create the port every 100 ms, at most 50 times (about 5 s); if
        // the port never appears, the loop just ends and the tests run anyway.
        for (int i = 0; i < 50 && !Files.exists(port); i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stopSlave() {
        slave.destroy();
    }

    @Test
    void writeReadAndRefusedOrUnansweredRequests() {
        ModbusRtuController controller = new ModbusRtuController(port.toString(), 9600);
        assertEquals(0, controller.writeHoldingRegister(1, 5, 1234));
        // Reading two registers from 5 expects the 1234 just written, followed by register 6 still
        // at 0.
        assertArrayEquals(new short[]{1234, 0}, controller.readHoldingRegisters(1, 5, 2));
        assertNull(controller.readHoldingRegisters(1, 40, 1)); // exception reply 0x02
        assertNull(controller.readHoldingRegisters(2, 5, 1)); // no such slave: no reply in time
        controller.close();
    }

    @Test
    void aPortThatCannotBeOpenedIsRefused() {
        assertThrows(IllegalStateException.class, () -> new ModbusRtuController("/dev/null", 9600));
    }
}
