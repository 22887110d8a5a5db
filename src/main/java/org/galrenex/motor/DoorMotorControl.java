/*
 * Opens the door by moving its motor to doorHeight (40) and closes it by moving to 0, with each
 * call blocking as setVTargetPosition does.
 */
package org.galrenex.motor;

public class DoorMotorControl extends MotorControl {
	int doorHeight = 40;

	public DoorMotorControl() {
		super();
	}
	public DoorMotorControl(int canId) {
		super(canId);
	}

	public int openDoor() { // 移动至door_height(设定值)位置
		return setVTargetPosition(doorHeight);
	}

	public int closeDoor() {
		return setVTargetPosition(0);
	}
}
