/*
 * Answers the same remote commands without any device. Each method checks its arguments against
 * fixed allowed names and numeric ranges, logs an error and returns false on the first failed
 * check, and otherwise logs the action and returns true. No state is kept between calls, so
 * results depend only on the arguments. SSServer uses this class whenever the ss.device property
 * is anything other than "can", including when it is unset.
 */
package org.galrenex.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSRemoteInterfaceMockImpl implements SSRemoteInterface {
    private static final Logger log = LoggerFactory.getLogger(SSRemoteInterfaceMockImpl.class);

    @Override
    public boolean motorMoveToHome(String axis) {
        // Calling equals on the literal means a null axis is rejected rather than throwing, and
        // matching is case-sensitive, so "x" is refused.
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        log.info("Motor of axis {} is moving to home position.", axis);
        return true;
    }

    @Override
    public boolean setMotorRunningCurrent(String axis, byte current) {
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        // A byte spans -128 to 127, so this keeps 0 to 31 inclusive; for example 31 passes and 32
        // is rejected.
        if (current < 0 || current > 31) {
            log.error("Invalid current value. Allowed range is 0 - 31.");
            return false;
        }
        log.info("Setting motor running current of axis {} to {}.", axis, current);
        return true;
    }

    @Override
    public boolean moveMotorToPosition(String axis, double position) {
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        // Bounds are inclusive and differ per axis: X 0–200 mm, Y 0–150 mm, Z 0–100 mm; for
        // example X at 200.0 passes, but Y at 200.0 fails the Y check.
        if ("X".equals(axis) && (position < 0 || position > 200)) {
            log.error("Invalid position value for axis X. Allowed range is 0 - 200mm.");
            return false;
        }
        if ("Y".equals(axis) && (position < 0 || position > 150)) {
            log.error("Invalid position value for axis Y. Allowed range is 0 - 150mm.");
            return false;
        }
        if ("Z".equals(axis) && (position < 0 || position > 100)) {
            log.error("Invalid position value for axis Z. Allowed range is 0 - 100mm.");
            return false;
        }
        log.info("Moving motor of axis {} to position {}.", axis, position);
        return true;
    }

    @Override
    public boolean setMotorSpeed(String axis, double speed) {
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        // Negative speeds are allowed within a symmetric band: ±300 mm/s for X and ±750 mm/s for Y
        // and Z, endpoints included.
        if ("X".equals(axis) && (speed < -300 || speed > 300)) {
            log.error("Invalid speed value for axis X. Allowed range is -300 - 300mm/s.");
            return false;
        }
        if ("Y".equals(axis) && (speed < -750 || speed > 750)) {
            log.error("Invalid speed value for axis Y. Allowed range is -750 - 750mm/s.");
            return false;
        }
        if ("Z".equals(axis) && (speed < -750 || speed > 750)) {
            log.error("Invalid speed value for axis Z. Allowed range is -750 - 750mm/s.");
            return false;
        }
        log.info("Setting motor speed of axis {} to {}.", axis, speed);
        return true;
    }

    @Override
    public boolean rotateMotor(String axis, double rotationSpeed, int time) {
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        // Uses the same per-axis limits as setMotorSpeed, then checks time separately.
        if ("X".equals(axis) && (rotationSpeed < -300 || rotationSpeed > 300)) {
            log.error("Invalid rotation speed value for axis X. Allowed range is -300 - 300mm/s.");
            return false;
        }
        if ("Y".equals(axis) && (rotationSpeed < -750 || rotationSpeed > 750)) {
            log.error("Invalid rotation speed value for axis Y. Allowed range is -750 - 750mm/s.");
            return false;
        }
        if ("Z".equals(axis) && (rotationSpeed < -750 || rotationSpeed > 750)) {
            log.error("Invalid rotation speed value for axis Z. Allowed range is -750 - 750mm/s.");
            return false;
        }
        // Zero milliseconds is accepted; only negative durations are refused.
        if (time < 0) {
            log.error("Invalid time value. Time must be non - negative.");
            return false;
        }
        log.info("Rotating motor of axis {} at speed {} for {}ms.", axis, rotationSpeed, time);
        return true;
    }

    @Override
    public boolean stopMotor(String axis) {
        if (!"X".equals(axis) && !"Y".equals(axis) && !"Z".equals(axis)) {
            log.error("Invalid axis value. Allowed values are 'X', 'Y', 'Z'.");
            return false;
        }
        log.info("Stopping motor of axis {}.", axis);
        return true;
    }

    @Override
    public boolean switchThreeWayValve(String type) {
        // Only the three exact, case-sensitive names are accepted; null fails because equals is
        // called on the literals.
        if (!"clear_nozzle".equals(type) &&!"clear_spray".equals(type) &&!"close_all".equals(type)) {
            log.error("Invalid type value. Allowed values are 'clear_nozzle', 'clear_spray', 'close_all'.");
            return false;
        }
        log.info("Switching three - way valve to {}.", type);
        return true;
    }

    @Override
    public boolean controlValve(String valveType, boolean isOpen) {
        // Valve names are capitalised, unlike the lower-case three-way valve types, and must match
        // exactly.
        if (!"Dehumidification".equals(valveType) &&!"Cleaning".equals(valveType) &&!"Nozzle".equals(valveType)) {
            log.error("Invalid valve type value. Allowed values are 'Dehumidification', 'Cleaning', 'Nozzle'.");
            return false;
        }
        // Both branches log "successfully", because the word is a fixed argument rather than a
        // result.
        log.info("{} valve {} {}.", valveType, isOpen? "opening" : "closing", "successfully");
        return true;
    }

    @Override
    public boolean turnOnLightPanel() {
        log.info("Turning on the light panel.");
        return true;
    }

    @Override
    public boolean turnOffLightPanel() {
        log.info("Turning off the light panel.");
        return true;
    }

    @Override
    public boolean turnOnHighVoltage(int voltage) {
        // Only a lower bound is checked: 0 V passes, and no upper limit is enforced.
        if (voltage < 0) {
            log.error("Invalid voltage value. Voltage must be non - negative.");
            return false;
        }
        log.info("Turning on high voltage with value {}.", voltage);
        return true;
    }

    @Override
    public boolean turnOffHighVoltage() {
        log.info("Turning off high voltage.");
        return true;
    }

    @Override
    public boolean turnOnSyringePump(int speed) {
        // Speed is not checked at all, so negative or zero values still return true.
        log.info("Turning on syringe pump with speed {}.", speed);
        return true;
    }

    @Override
    public boolean turnOffSyringePump() {
        log.info("Turning off syringe pump.");
        return true;
    }
}
