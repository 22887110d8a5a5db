/*
 * A motor that moves to a cap height given as a level, where each level is a multiple of
 * stepperDistance.
 */
package org.galrenex.motor;

public class CapMotorControl extends MotorControl {
	int stepperDistance;

	public CapMotorControl() {
	        super();
	}

	public CapMotorControl(int canId) {
		super(canId);	
	}

	public int setCapHeight(int level) { // stepperDistance*level
		// For example, level 3 with stepperDistance 100 targets position 300 and blocks as
		// setVTargetPosition does.
		return setVTargetPosition(level * stepperDistance);
	}
}
