package org.galrenex.app;

import org.galrenex.client.GDLed;
import org.galrenex.client.GDLedStatus;
import org.galrenex.jsonrpc.JsonRpcMethod;
import org.galrenex.jsonrpc.JsonRpcProperty;

/**
 * Every method takes the caller's device class first, bound to the JSON property "class".
 */
public interface GDRemoteInterface {

    /**
     * Example method to return a hello message.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param name The name to include in the greeting.
     * @return A greeting string.
     */
    @JsonRpcMethod
    String hello(@JsonRpcProperty("class") String deviceClass, @JsonRpcProperty(value = "name", defaultValue = "world", required = false) String name);

    /**
     * Move the rail arm by a specified distance.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param moveDistance The distance to move the rail arm.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean moveRailArmRail(@JsonRpcProperty("class") String deviceClass, double moveDistance);

    /**
     * Move the rail arm to the specified joint position.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param joint1 The angle of joint 1.
     * @param joint2 The angle of joint 2.
     * @param joint3 The distance to move to.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean moveRailArmJoint(@JsonRpcProperty("class") String deviceClass, double joint1, double joint2, double joint3);

    /**
     * Move the rail arm to a specified point in the workspace.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @param z The z-coordinate.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean moveRailArmToPoint(@JsonRpcProperty("class") String deviceClass, int x, int y, int z);

    /**
     * Set the speed of the rail arm.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param speed The speed to set for the rail arm.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean setRailArmSpeed(@JsonRpcProperty("class") String deviceClass, int speed);

    /**
     * Stop the rail arm.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean stopRailArm(@JsonRpcProperty("class") String deviceClass);

    /**
     * Move the liquid arm to the specified joint position.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param joint1 The angle of joint 1.
     * @param joint2 The angle of joint 2.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean moveLiquidArmJoint(@JsonRpcProperty("class") String deviceClass, double joint1, double joint2);

    /**
     * Move the liquid arm to a specified point in the workspace.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @param z The z-coordinate.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean moveLiquidArmToPoint(@JsonRpcProperty("class") String deviceClass, int x, int y, int z);

    /**
     * Set the speed of the liquid arm.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param speed The speed to set for the liquid arm.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean setLiquidArmSpeed(@JsonRpcProperty("class") String deviceClass, int speed);

    /**
     * Stop the liquid arm.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean stopLiquidArm(@JsonRpcProperty("class") String deviceClass);

    /**
     * Open the claw.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean openClaw(@JsonRpcProperty("class") String deviceClass);

    /**
     * Set the claw parameters.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param mode The claw mode.
     * @param speed The speed of the claw.
     * @param position The target position of the claw.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean setClawParams(@JsonRpcProperty("class") String deviceClass, String mode, int speed, int position);

    /**
     * Close the claw.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param mode The claw mode.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean closeClaw(@JsonRpcProperty("class") String deviceClass, String mode);

    /**
     * Turn on or off the fan.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param heaterId The heater ID.
     * @param enable True to turn on the fan, false to turn it off.
     * @return True if successful, false otherwise.
     */
    boolean setFan(@JsonRpcProperty("class") String deviceClass, String heaterId, boolean enable);

    /**
     * Seal or unseal the lid.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param heaterId The heater ID.
     * @param enable True to seal the lid, false to unseal it.
     * @return True if successful, false otherwise.
     */
    boolean setSealLid(@JsonRpcProperty("class") String deviceClass, String heaterId, boolean enable);

    /**
     * Open the door.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    boolean openDoor(@JsonRpcProperty("class") String deviceClass);

    /**
     * Close the door.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    boolean closeDoor(@JsonRpcProperty("class") String deviceClass);

    /**
     * Set the door parameters.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param speed The speed of the door.
     * @param position The position of the door.
     * @return True if successful, false otherwise.
     */
    boolean setDoorParams(@JsonRpcProperty("class") String deviceClass, int speed, int position);

    /**
     * Add liquid to the system.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param pumpId The pump ID.
     * @param volume The volume of liquid to add.
     * @return True if successful, false otherwise.
     */
    boolean addLiquid(@JsonRpcProperty("class") String deviceClass, String pumpId, int volume);

    /**
     * Set the pump parameters.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param pumpId The pump ID.
     * @param speed The speed of the pump.
     * @param scale The pump scale.
     * @return True if successful, false otherwise.
     */
    boolean setPumpParams(@JsonRpcProperty("class") String deviceClass, int pumpId, int speed, double scale);

    /**
     * Start shaking the device.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    boolean startShaking(@JsonRpcProperty("class") String deviceClass);

    /**
     * Stop shaking the device.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    boolean stopShaking(@JsonRpcProperty("class") String deviceClass);

    /**
     * Set the shaking speed.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param speed The speed of the shaking.
     * @return True if successful, false otherwise.
     */
    boolean setShakingSpeed(@JsonRpcProperty("class") String deviceClass, int speed);

    /**
     * Raise the tray.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param heaterId The heater ID.
     * @return True if successful, false otherwise.
     */
    boolean raiseTray(@JsonRpcProperty("class") String deviceClass, String heaterId);

    /**
     * Lower the tray.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param heaterId The heater ID.
     * @return True if successful, false otherwise.
     */
    boolean lowerTray(@JsonRpcProperty("class") String deviceClass, String heaterId);

    /**
     * Set the tray parameters.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param heaterId The heater ID.
     * @param speed The speed of the tray.
     * @param position The position of the tray.
     * @return True if successful, false otherwise.
     */
    boolean setTrayParams(@JsonRpcProperty("class") String deviceClass, String heaterId, int speed, int position);

    /**
     * Set the height of the cap.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param height The height level to set for the cap.
     * @return True if successful, false otherwise.
     */
    boolean setCapHeight(@JsonRpcProperty("class") String deviceClass, int height);

    /**
     * Set the cap parameters.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param speed The speed of the cap.
     * @param position The position of the cap.
     * @return True if successful, false otherwise.
     */
    boolean setCapParams(@JsonRpcProperty("class") String deviceClass, int speed, int position);

    /**
     * Move the motor by speed in the specified direction.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The motor ID.
     * @param forward True for forward, false for reverse.
     * @return True if successful, false otherwise.
     */
    boolean setMotorMoveBySpeed(@JsonRpcProperty("class") String deviceClass, int id, boolean forward);

    /**
     * Set the motor speed.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The motor ID.
     * @param speed The speed of the motor.
     * @return True if successful, false otherwise.
     */
    boolean setMotorSpeed(@JsonRpcProperty("class") String deviceClass, int id, int speed);

    /**
     * Set the motor target position.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The motor ID.
     * @param position The target position of the motor.
     * @return True if successful, false otherwise.
     */
    boolean setMotorTargetPosition(@JsonRpcProperty("class") String deviceClass, int id, int position);

    /**
     * Stop the motor.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The motor ID.
     * @return True if successful, false otherwise.
     */
    boolean stopMotor(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Take a photo.
     * @param deviceClass the device class reverse can ignore this parameter
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean takePhoto(@JsonRpcProperty("class") String deviceClass);

    /**
     * Set the brightness of the fill light.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param brightness The brightness level of the fill light.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean setFillLight(@JsonRpcProperty("class") String deviceClass, int brightness);

    /**
     * Start heating.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the heater.
     * @param temperature The target temperature for heating.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean startHeating(@JsonRpcProperty("class") String deviceClass, String id, double temperature);

    /**
     * Close heating.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the heater.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean closeHeating(@JsonRpcProperty("class") String deviceClass, String id);

    /**
     * Set the cold trap temperature.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @param temperature The target temperature for the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean setColdTrapTemp(@JsonRpcProperty("class") String deviceClass, int id, double temperature);

    /**
     * Open the cold trap circuit.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean openColdTrapCircle(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Close the cold trap circuit.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean closeColdTrapCircle(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Open the cold trap heater.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean openColdTrapHeart(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Close the cold trap heater.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean closeColdTrapHeart(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Open the cold trap cooler.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean openColdTrapCool(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Close the cold trap cooler.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param id The ID of the cold trap.
     * @return True if successful, false otherwise.
     */
    @JsonRpcMethod
    boolean closeColdTrapCool(@JsonRpcProperty("class") String deviceClass, int id);

    /**
     * Send an alarm message.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param code The alarm code.
     * @param msg The alarm message.
     * @param module The module that triggered the alarm.
     * @return True if the alarm was successfully sent, false otherwise.
     */
    @JsonRpcMethod
    boolean alarmTest(@JsonRpcProperty("class") String deviceClass, String code, String msg, String module);
    
    /**
     * Test the LED by setting its position and properties.
     * @param deviceClass the device class reverse can ignore this parameter
     * @param gdLedRequest The request object containing the LED's position and properties.
     * @return The status of the LED after the test.
     */
    @JsonRpcMethod
    GDLedStatus led_test(@JsonRpcProperty("class") String deviceClass, GDLed gdLedRequest);
}
