/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.exception;

public class ModbusTransportException extends Exception {
    public ModbusTransportException(String message) {
        super(message);
    }

    public ModbusTransportException(Throwable cause) {
        super(cause);
    }
}
