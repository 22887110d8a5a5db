/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

import java.nio.ByteBuffer;

public abstract class ModbusRequest {
    private final int slaveId;
    private final byte functionCode;
    private final int address;
    private final int value;

    ModbusRequest(int slaveId, int functionCode, int address, int value) {
        this.slaveId = slaveId;
        this.functionCode = (byte) functionCode;
        this.address = address;
        this.value = value;
    }

    /** The RTU frame without its CRC: slave id, function code, address and value as big-endian 16-bit fields. */
    public byte[] toFrame() {
        return ByteBuffer.allocate(6).put((byte) slaveId).put(functionCode)
                .putShort((short) address).putShort((short) value).array();
    }

    /** The response to this request, from the reply frame without its CRC. */
    public abstract ModbusResponse createResponse(byte[] frame);
}
