/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j.exception;

public class ModbusInitException extends Exception {
    public ModbusInitException(Throwable cause) {
        super(cause);
    }
}
