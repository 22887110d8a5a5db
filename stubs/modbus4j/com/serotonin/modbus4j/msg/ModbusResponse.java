/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

public abstract class ModbusResponse {
    final byte[] frame;

    ModbusResponse(byte[] frame) {
        this.frame = frame;
    }

    public boolean isException() {
        return (frame[1] & 0x80) != 0;
    }
}
