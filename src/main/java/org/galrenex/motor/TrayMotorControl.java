package org.galrenex.motor;

public class TrayMotorControl extends MotorControl {

	int rayTargetDistance; // 上升高度

	public TrayMotorControl() {
		super();
	}
	public TrayMotorControl(int canId) {
		super(canId);
	}

	public int raiseTray() {
		setVTargetSpeed(rayTargetDistance);
		return 0;
	}

	public int lowerTray() {
		setVTargetSpeed(0);
		return 0;
	}
}
