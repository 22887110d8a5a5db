/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

public class WriteRegisterRequest extends ModbusRequest {
    public WriteRegisterRequest(int slaveId, int startOffset, int writeValue) {
        super(slaveId, 0x06, startOffset, writeValue);
    }

    @Override
    public ModbusResponse createResponse(byte[] frame) {
        return new WriteRegisterResponse(frame);
    }
}
