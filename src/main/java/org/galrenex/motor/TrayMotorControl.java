/*
 * Raises the tray to trayTargetDistance and lowers it to position 0, with each call blocking until
 * the move-finished report arrives or 30 s pass.
 */
package org.galrenex.motor;

public class TrayMotorControl extends MotorControl {

	int trayTargetDistance; // 上升高度

	public TrayMotorControl() {
		super();
	}
	public TrayMotorControl(int canId) {
		super(canId);
	}

	public int raiseTray() {
		return setVTargetPosition(trayTargetDistance);
	}

	public int lowerTray() {
		return setVTargetPosition(0);
	}
}
