package org.galrenex.can;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.galrenex.eventbus.EventBusManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** CanPDU's result codes over CanController and the stand-in boards on can0. */
class CanPDUTest {
    private static final Duration timeout = Duration.ofMillis(500);
    private static CanPDU canPDU;

    @BeforeAll
    static void start() {
        CanControllerManager.ins(CanInterface.CAN0, EventBusManager.ins().getCan0EventBus());
        canPDU = CanPDU.getInstance(EventBusManager.ins().getCan0EventBus());
    }

    @Test
    void registerWritesSucceed() {
        // Nodes 9 and 8 accept these register writes.
        assertEquals(CanPDUErrorCodes.CAN_PDU_OK, canPDU.sendWriteMultipleRegisters(9, (byte) 0x06, new short[]{0, 4}, timeout));
        assertEquals(CanPDUErrorCodes.CAN_PDU_OK, canPDU.sendWriteSingleRegister(8, (byte) 0x20, (short) 100, timeout));
    }

    @Test
    void refusedOrUnansweredRequestGivesItsErrorCode() {
        // Node 8 refuses coil 0x30 with ILLEGAL_DATA_ADDRESS; node 0x0C never answers, so the wait
        // ends in ILLEGAL_TIME_OUT.
        assertEquals(CanPDUErrorCodes.ILLEGAL_DATA_ADDRESS, canPDU.sendWriteSingleCoil(8, (byte) 0x30, true, timeout));
        assertEquals(CanPDUErrorCodes.ILLEGAL_TIME_OUT, canPDU.sendWriteSingleCoil(0x0C, (byte) 0x21, true, timeout));
    }

    @Test
    void aSelectErrorReplacesTheEventThread() throws InterruptedException {
        eventThreads().forEach(Thread::interrupt); // the stand-in selector's wait then fails
        // Three seconds leaves room for the reconnect's 2 s wait.
        Thread.sleep(3000); // the reconnect waits 2 s
        // Exactly one: the interrupted thread has ended and no second one was started.
        assertEquals(1, eventThreads().size());
        assertEquals(CanPDUErrorCodes.CAN_PDU_OK, canPDU.sendWriteSingleRegister(8, (byte) 0x20, (short) 100, timeout));
    }

    private static List<Thread> eventThreads() {
        // Event threads are found by a processEvents frame in their current stack.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(frame -> frame.getMethodName().equals("processEvents")))
                .map(Map.Entry::getKey).toList();
    }
}
