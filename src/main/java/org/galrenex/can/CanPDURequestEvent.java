/*
 * Carries one request from CanPDU to CanController: the CAN ID, the PDU bytes to send, the
 * function code and how long the controller waits.
 */
package org.galrenex.can;

import java.time.Duration;

/**
 * CanPDURequestEvent
 *
 * @Description: Can PDU 请求事件
 *
 */

public class CanPDURequestEvent {
    private final int canId;
    private final byte[] data;
    /**
     * Unmasked request code, e.g. 0x05, which CanController hands to its ResponseHandler.
     */
    private final int functionCode;
    private final Duration timeout;

    public CanPDURequestEvent(int canId, byte[] data, int functionCode, Duration timeout) {
        this.canId = canId;
        this.data = data;
        this.functionCode = functionCode;
        this.timeout = timeout;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    public Duration getTimeout() {
        return timeout;
    }
}
