/*
 * Stand-in for modbus4j (com.serotonin.modbus4j), which Maven Central does not serve:
 * only the members that org.galrenex.modbus calls, doing real Modbus RTU.
 */
package com.serotonin.modbus4j;

import com.serotonin.modbus4j.serial.SerialPortWrapper;

public class ModbusFactory {
    public ModbusMaster createRtuMaster(SerialPortWrapper wrapper) {
        return new ModbusMaster(wrapper);
    }
}
