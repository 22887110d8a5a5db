/*
 * Drives an IO board over CAN by turning named actions into single-coil or single-register writes
 * at fixed addresses. Each write goes through CanPDU on the shared can0 bus with a one-second
 * timeout. The bus is fetched once at construction, and the target node comes from setCanId, which
 * the no-argument constructor leaves at 0 until it is called. Every method returns the CanPDU
 * result, and the string-based methods return -1 for names they reject before anything is sent.
 */
package org.galrenex.io;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.galrenex.can.CanPDU;
import org.galrenex.common.ThreeWayValveMode;
import org.galrenex.common.ValveType;
import org.galrenex.eventbus.EventBusManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOControlBoard {
    private static final Logger log = LoggerFactory.getLogger(IOControlBoard.class);
    public static final int CLEANING_VALVE_COIL_ADDRESS = 0x21;
    public static final int NOZZLE_VALVE_COIL_ADDRESS = 0x22;
    public static final int DEHUMIDIFICATION_VALVE_COIL_ADDRESS = 0x23;
    public static final int LIGHTING_PANEL_COIL_ADDRESS = 0x24;
    public static final int LASER_COIL_ADDRESS = 0x25;
    public static final int HIGH_VOLTAGE_PACK_POWER_ON_COIL_ADDRESS = 0x26;
    public static final byte PUMP_DRIVER_ADDRESS = 0x27;
    public static final byte THREE_VALVE_ADDRESS_VT = 0x28;
    public static final byte THREE_VALVE_ADDRESS_POWER = 0x29;

    /**
     * These two are used only with register writes, while the constants above are used with coil
     * writes, so the repeated value 0x21 is told apart by which send call carries it.
     */
    public static final byte HIGH_VOLTAGE_PACK_SET_ADDRESS = 0x20;
    public static final byte PUMP_DRIVER_SPEED_ADDRESS = 0x21;
    private int canId;
    EventBus eventBus;

    /**
     * Applied to every write this class sends.
     */
    public static final Duration timeout = Duration.ofMillis(1000);

    public IOControlBoard() {
        init();
    }

    public IOControlBoard(int canId) {
        init();
        setCanId(canId);
    }

    private void init() {
        eventBus = EventBusManager.ins().getCan0EventBus();
    }

    public void setCanId(int canId) {
        this.canId = canId;
    }

    public int switchThreeWayValve(String strType) {
        if (!ThreeWayValveMode.isValid(strType)) {
            log.error("switchThreeWayValve Invalid Valve Type: {}", strType);
            return -1;
        }

        ThreeWayValveMode mode = ThreeWayValveMode.fromString(strType);
        byte coilAddress = 0;
        boolean isOn = false;

        // Two modes share the VT coil and differ only in the written state: CLEAR_NOZZLE writes on
        // and CLEAR_SPRAY writes off. CLOSE_ALL writes off to the separate power coil.
        if (mode != null) {
            switch (mode) {
                case CLEAR_NOZZLE -> {
                    coilAddress = THREE_VALVE_ADDRESS_VT;
                    isOn = true;
                }
                case CLEAR_SPRAY -> {
                    coilAddress = THREE_VALVE_ADDRESS_VT;
                    isOn = false;
                }
                case CLOSE_ALL -> {
                    coilAddress = THREE_VALVE_ADDRESS_POWER;
                    isOn = false;
                }
                // Any other mode, even one that isValid accepts, sends nothing and returns -1.
                default -> {
                    return -1;
                }
            }
        }
        return  CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, coilAddress, isOn, timeout);
    }

    public int controlValve(String strValveType, boolean isOpen) {
        if (!ValveType.isValid(strValveType)) {
            log.error("controlValve Invalid Valve Type: {}", strValveType);
            return -1;
        }
        ValveType valveType = ValveType.fromString(strValveType);
        byte coilAddress = 0;

        // Each valve type has its own coil, and isOpen is written directly as the coil state.
        if (valveType != null) {
            switch (valveType) {
                case Cleaning -> coilAddress = CLEANING_VALVE_COIL_ADDRESS;
                case Nozzle -> coilAddress = NOZZLE_VALVE_COIL_ADDRESS;
                case Dehumidification -> coilAddress = DEHUMIDIFICATION_VALVE_COIL_ADDRESS;
                default -> {
                    return -1;
                }
            }
        }
        return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, coilAddress, isOpen, timeout);
    }

    public int turnOnLightPanel() {
        boolean on = true;
        // The int constant is narrowed to byte for the coil call; 0x24 fits in a byte, so the
        // address is unchanged.
        return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, (byte) LIGHTING_PANEL_COIL_ADDRESS, on, timeout);
    }

    public int turnOffLightPanel() {
        boolean on = false;
        return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, (byte) LIGHTING_PANEL_COIL_ADDRESS, on, timeout);
    }

    public int turnOnHighVoltage(int voltage) {
        // The value is clamped to 0..5000 before narrowing to short, so the cast cannot wrap: 7000
        // is sent as 5000 and -3 as 0. Only the setpoint register is written here, while
        // turnOffHighVoltage clears the power-on coil instead.
        voltage = Math.max(voltage, 0);
        voltage = Math.min(voltage, 5000);
        short sVoltage =  (short)voltage;
        return CanPDU.getInstance(eventBus).sendWriteSingleRegister(canId, HIGH_VOLTAGE_PACK_SET_ADDRESS, sVoltage, timeout);
    }

    public int turnOffHighVoltage() {
        return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, (byte) HIGH_VOLTAGE_PACK_POWER_ON_COIL_ADDRESS, false, timeout);
    }

    public int turnOnSyringePump(double flowSpeed) {
        // Same 0..5000 clamp as the voltage; the cast to short then drops the fraction, so 12.9 is
        // sent as 12.
        flowSpeed = Math.max(flowSpeed, 0);
        flowSpeed = Math.min(flowSpeed, 5000);
        short sFlowSpeed =  (short)flowSpeed;
        return CanPDU.getInstance(eventBus).sendWriteSingleRegister(canId, PUMP_DRIVER_SPEED_ADDRESS, sFlowSpeed, timeout);
    }

    public int turnOffSyringePump() {
        // Switching off clears the pump driver coil rather than writing a zero speed register.
        return CanPDU.getInstance(eventBus).sendWriteSingleCoil(canId, PUMP_DRIVER_ADDRESS, false, timeout);
    }

}
