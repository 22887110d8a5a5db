/*
 * Starts shaking by setting target speed 100 and stops it by setting speed 0, and neither call
 * waits for a completion report.
 */
package org.galrenex.motor;

public class ShakingMotorControl extends MotorControl {

	public ShakingMotorControl() {
		super();
	}
	public ShakingMotorControl(int canId) {
		super(canId);	
	}

	public int startShaking() {
		return setVTargetSpeed(100);
	}

	public int stopShaking() {
		return setVTargetSpeed(0);
	}

}
