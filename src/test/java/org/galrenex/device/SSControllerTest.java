package org.galrenex.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.galrenex.can.CanDataEvent;
import org.galrenex.eventbus.EventBusManager;
import org.junit.jupiter.api.Test;

/** SSController reads the IO board's sensor status frames (id 0x11) into EquipmentStatus. */
class SSControllerTest {
    @Test
    void sensorFramesAreParsedIntoEquipmentStatus() {
        SSController controller = SSController.ins();
        // digital: emergency stop, pause, three-way valve 2 (close_all), syringe pump normal
        EventBusManager.ins().getCan0EventBus().post(new CanDataEvent(0x11, new byte[]{0x7A, 1, 1, 2, 1}));
        // analog: flow 100, humidity 50.0, temperature 25.0 (tenths, big-endian)
        EventBusManager.ins().getCan0EventBus().post(new CanDataEvent(0x11, new byte[]{(byte) 0x8A, 0, 100, 1, (byte) 0xF4, 0, (byte) 0xFA}));
        EquipmentStatus status = controller.getDeviceStatus();
        assertTrue(status.emergencyStop && status.pause && status.syringePumpNormal);
        assertEquals("close_all", status.threeWayValvePosition);
        assertEquals(100.0, status.flowRate);
        assertEquals(50.0, status.humidity);
        assertEquals(25.0, status.temperature);
    }
}
