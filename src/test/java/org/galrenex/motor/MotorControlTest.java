package org.galrenex.motor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galrenex.can.CanControllerManager;
import org.galrenex.can.CanInterface;
import org.galrenex.can.CanPDURequestEvent;
import org.galrenex.eventbus.EventBusManager;
import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

/** The door, cap and tray motors on a board id that no stand-in board answers (12): each move fails on the bus. */
public class MotorControlTest {
    /**
     * assertTimeoutPreemptively runs the moves on another thread, so requests may arrive off the
     * test's thread.
     */
    private final List<CanPDURequestEvent> requests = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onRequest(CanPDURequestEvent request) {
        requests.add(request);
    }

    @Test
    void aFailedMoveIsReturnedAtOnceAndTheTrayIsSentToItsHeight() {
        CanControllerManager.ins(CanInterface.CAN0, EventBusManager.ins().getCan0EventBus());
        EventBusManager.ins().getCan0EventBus().register(this);
        // each write times out after 2 s; none then waits 30 s for an arrival
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertNotEquals(0, new DoorMotorControl(0x0C).openDoor());
            assertNotEquals(0, new CapMotorControl(0x0C).setCapHeight(1));
            assertNotEquals(0, new TrayMotorControl(0x0C).raiseTray());
        });
        // the tray's request writes the V target position registers (0x08), not the speed (0x00)
        assertEquals(0x08, requests.get(requests.size() - 1).getData()[1]);
    }
}
