/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.msg;

public class WriteRegisterResponse extends ModbusResponse {
    WriteRegisterResponse(byte[] frame) {
        super(frame);
    }
}
