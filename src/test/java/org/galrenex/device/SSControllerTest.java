/*
 * Posts IO board frames with id 0x11 on the can0 event bus and checks what the SSController
 * singleton parses from them. It also subscribes to the CAN PDU requests the controller posts, to
 * check that an interrupted rotation still ends by sending the stop coil. Both tests use the same
 * singleton, so the status one reads whatever values the posts left there.
 */
package org.galrenex.device;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.galrenex.can.CanDataEvent;
import org.galrenex.can.CanPDURequestEvent;
import org.galrenex.eventbus.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

/** SSController reads the IO board's sensor status frames (id 0x11) into EquipmentStatus, and drives the motors. */
public class SSControllerTest {
    /**
     * Added to on the thread that posts the request and read on the test thread.
     */
    private final List<CanPDURequestEvent> requests = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onRequest(CanPDURequestEvent request) {
        requests.add(request);
    }

    @Test
    void sensorFramesAreParsedIntoEquipmentStatus() {
        SSController controller = SSController.ins();
        // digital: emergency stop, pause, three-way valve 2 (close_all), syringe pump normal
        EventBusManager.ins().getCan0EventBus().post(new CanDataEvent(0x11, new byte[]{0x7A, 1, 1, 2, 1}));
        // analog: flow 100, humidity 50.0, temperature 25.0 (tenths, big-endian)
        EventBusManager.ins().getCan0EventBus().post(new CanDataEvent(0x11, new byte[]{(byte) 0x8A, 0, 100, 1, (byte) 0xF4, 0, (byte) 0xFA}));
        // Read straight after the posts, so the frames must be handled by the time post returns.
        EquipmentStatus status = controller.getDeviceStatus();
        assertTrue(status.emergencyStop && status.pause && status.syringePumpNormal);
        assertEquals("close_all", status.threeWayValvePosition);
        assertEquals(100.0, status.flowRate);
        // Analog values are big-endian tenths: 0x01F4 is 500, giving 50.0, and 0x00FA is 250,
        // giving 25.0; the flow bytes 0, 100 give 100.0.
        assertEquals(50.0, status.humidity);
        assertEquals(25.0, status.temperature);
    }

    @Test
    void interruptedRotationStillStopsTheMotorAndKeepsTheInterrupt() throws InterruptedException {
        SSController controller = SSController.ins();
        // Registered here so that every request from this point on is recorded.
        EventBusManager.ins().getCan0EventBus().register(this);
        AtomicBoolean interrupted = new AtomicBoolean();
        Thread rotation = new Thread(() -> {
            // The rotation has to be long enough to still be running when the interrupt comes.
            controller.rotateMotor("X", 10, 10000);
            interrupted.set(Thread.currentThread().isInterrupted());
        });
        rotation.start();
        Thread.sleep(500);
        rotation.interrupt();
        rotation.join(5000);
        // The interrupt must still be set on the thread when rotateMotor returns.
        assertTrue(interrupted.get());
        // the last request to board X is the stop coil (0x01) switched on
        assertArrayEquals(new byte[]{0x05, 0x01, (byte) 0xFF}, requests.get(requests.size() - 1).getData());
    }
}
