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
		return setVTargetPosition(rayTargetDistance);
	}

	public int lowerTray() {
		return setVTargetPosition(0);
	}
}
