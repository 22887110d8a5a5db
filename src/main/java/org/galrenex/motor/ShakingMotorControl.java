package org.galrenex.motor;

public class ShakingMotorControl extends MotorControl {

	public ShakingMotorControl() {
		super();
	}
	public ShakingMotorControl(int canId) {
		super(canId);	
	}

	public int startShaking() {
		setVTargetSpeed(100);
		return 0;
	}

	public int stopShaking() {
		setVTargetSpeed(0);
		return 0;
	}

}
