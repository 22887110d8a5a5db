/*
 * Carries the reply bytes CanController collected for a request, under the request's CAN ID, to
 * CanPDU.onModbusResponse.
 */
package org.galrenex.can;

/**
 * CanPDUResponseEvent
 *
 * @Description: Can PDU 响应事件
 */

public class CanPDUResponseEvent {
    private final int canId;
    private final byte[] data;

    public CanPDUResponseEvent(int canId, byte[] data) {
        this.canId = canId;
        this.data = data;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }
}
