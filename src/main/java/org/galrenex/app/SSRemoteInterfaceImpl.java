/*
 * Forwards each remote command to the SSController instance returned by ins() and reports whether
 * the device status code was 0. Motor commands go straight to the controller; valve, light panel,
 * high-voltage and syringe-pump commands go through its ioControlBoard field. Every method follows
 * the same shape: log the attempt, call the controller, map the int result to a boolean, log
 * Success or Failure, and return the boolean. No argument checking happens here; values reach the
 * controller exactly as received.
 */
package org.galrenex.app;

import org.galrenex.device.SSController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSRemoteInterfaceImpl implements SSRemoteInterface {
    private static final Logger log = LoggerFactory.getLogger(SSRemoteInterfaceImpl.class);

    /**
     * Runs only when SSServer builds its remote interface with the ss.device property set to
     * "can", so any failure inside ins() surfaces while the server object is being built, not on
     * the first remote call.
     */
    public SSRemoteInterfaceImpl() {
        log.info("Initializing SSController instance...");
        SSController.ins(); // 初始化 SSController 单例实例
        log.info("SSController instance initialized successfully.");
    }

    @Override
    public boolean motorMoveToHome(String axis) {
        log.info("Attempting to move the motor of axis {} to the home position...", axis);
        // A status of 0 becomes true, and any other value, negative or positive, becomes false;
        // the raw status is not logged, so the failure log cannot tell error codes apart.
        boolean result = SSController.ins().motorMoveToHome(axis) == 0;
        log.info("Motor of axis {} move to home position: {}", axis, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean setMotorRunningCurrent(String axis, byte current) {
        log.info("Attempting to set the running current of the motor of axis {} to {}...", axis, current);
        // The byte is passed on unchecked, so values such as -1 or 100 reach the controller,
        // unlike the mock, which rejects anything outside 0–31.
        boolean result = SSController.ins().setMotorRunningCurrent(axis, current) == 0;
        log.info("Setting the running current of the motor of axis {} to {}: {}", axis, current, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean moveMotorToPosition(String axis, double position) {
        log.info("Attempting to move the motor of axis {} to position {} mm...", axis, position);
        // Position is not range-checked here; limits, if any, are left to the controller.
        boolean result = SSController.ins().moveMotorToPosition(axis, position) == 0;
        log.info("Moving the motor of axis {} to position {} mm: {}", axis, position, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean setMotorSpeed(String axis, double speed) {
        log.info("Attempting to set the speed of the motor of axis {} to {} mm/s...", axis, speed);
        // Negative speeds pass through unchanged; the mock accepts them within ±300 mm/s for X and
        // ±750 mm/s for Y and Z.
        boolean result = SSController.ins().setMotorSpeed(axis, speed) == 0;
        log.info("Setting the speed of the motor of axis {} to {} mm/s: {}", axis, speed, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean rotateMotor(String axis, double rotationSpeed, int time) {
        log.info("Attempting to rotate the motor of axis {} at a speed of {} mm/s for {} ms...", axis, rotationSpeed, time);
        // The time argument is treated as milliseconds in the log text and is forwarded without a
        // sign check.
        boolean result = SSController.ins().rotateMotor(axis, rotationSpeed, time) == 0;
        log.info("Rotating the motor of axis {} at a speed of {} mm/s for {} ms: {}", axis, rotationSpeed, time, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean stopMotor(String axis) {
        log.info("Attempting to stop the motor of axis {}...", axis);
        boolean result = SSController.ins().stopMotor(axis) == 0;
        log.info("Stopping the motor of axis {}: {}", axis, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean switchThreeWayValve(String type) {
        log.info("Attempting to switch the three-way valve to {} state...", type);

        log.info("---- Switching three way valve to substrate state");
        // The log line above prints the same text whatever type is requested; only the type passed
        // here decides what the board is told.
        boolean result = SSController.ins().ioControlBoard.switchThreeWayValve(type) == 0;
        log.info("Switching the three-way valve to {} state: {}", type, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean controlValve(String type, boolean isOpen) {
        log.info("Attempting to {} the {} valve...", isOpen ? "open" : "close", type);
        // isOpen picks both the verb in the logs and the action passed to the board.
        boolean result = SSController.ins().ioControlBoard.controlValve(type, isOpen) == 0;
        log.info("{} the {} valve: {}", isOpen ? "Opening" : "Closing", type, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOnLightPanel() {
        log.info("Attempting to turn on the light panel...");
        boolean result = SSController.ins().ioControlBoard.turnOnLightPanel() == 0;
        log.info("Turning on the light panel: {}", result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOffLightPanel() {
        log.info("Attempting to turn off the light panel...");
        boolean result = SSController.ins().ioControlBoard.turnOffLightPanel() == 0;
        log.info("Turning off the light panel: {}", result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOnHighVoltage(int voltage) {
        log.info("Attempting to turn on high voltage with value {} V...", voltage);
        // The voltage is forwarded as given, with no lower or upper bound checked in this class.
        boolean result = SSController.ins().ioControlBoard.turnOnHighVoltage(voltage) == 0;
        log.info("Turning on high voltage with value {} V: {}", voltage, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOffHighVoltage() {
        log.info("Attempting to turn off high voltage...");
        boolean result = SSController.ins().ioControlBoard.turnOffHighVoltage() == 0;
        log.info("Turning off high voltage: {}", result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOnSyringePump(int rotationSpeed) {
        log.info("Attempting to turn on the syringe pump with a speed of {} mm/s...", rotationSpeed);
        // The parameter is named rotationSpeed here and logged in mm/s, and is passed to the board
        // unchanged.
        boolean result = SSController.ins().ioControlBoard.turnOnSyringePump(rotationSpeed) == 0;
        log.info("Turning on the syringe pump with a speed of {} mm/s: {}", rotationSpeed, result ? "Success" : "Failure");
        return result;
    }

    @Override
    public boolean turnOffSyringePump() {
        log.info("Attempting to stop the syringe pump...");
        boolean result = SSController.ins().ioControlBoard.turnOffSyringePump() == 0;
        log.info("Stopping the syringe pump: {}", result ? "Success" : "Failure");
        return result;
    }
}
