/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

import java.nio.ByteBuffer;

public class ReadHoldingRegistersResponse extends ModbusResponse {
    ReadHoldingRegistersResponse(byte[] frame) {
        super(frame);
    }

    /** The registers read: slave id, function code and byte count, then each register big-endian. */
    public short[] getShortData() {
        short[] data = new short[(frame[2] & 0xFF) / 2];
        ByteBuffer.wrap(frame, 3, data.length * 2).asShortBuffer().get(data);
        return data;
    }
}
