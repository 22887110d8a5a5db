/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

public class ReadHoldingRegistersRequest extends ModbusRequest {
    public ReadHoldingRegistersRequest(int slaveId, int startOffset, int numberOfRegisters) {
        super(slaveId, 0x03, startOffset, numberOfRegisters);
    }

    @Override
    public ModbusResponse createResponse(byte[] frame) {
        return new ReadHoldingRegistersResponse(frame);
    }
}
