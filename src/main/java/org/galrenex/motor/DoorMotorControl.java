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
		setVTargetPosition(doorHeight);
		return 0;
	}

	public int closeDoor() {
		setVTargetPosition(0);
		return 0;
	}
}
