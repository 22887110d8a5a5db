/*
 * A pump motor whose volume operations are sequences of extract and discharge steps, where volume
 * converts to steps through ratio and tube volume equals tubeLength. Every shown method except
 * getPosition and getTubeVolume returns 0.
 */
package org.galrenex.motor;

public class PumpMotorControl extends MotorControl {
	double tubeLength;
	double ratio;
	double ratioTube;

	public PumpMotorControl() {
	    super();
	}
	public PumpMotorControl(int canId) {
		super(canId);
	}

	/**
	 * The order is clear the tube, refill it, then extract the requested volume; the return codes
	 * of these steps are ignored.
	 */
	public int addLiquid(int volume) {
		clearTube();
		fillTube();
		extractLiquid(volume);
		return 0;
	}

	public int fillTube() {
		extractLiquid(getTubeVolume());
		return 0;
	}

	public int clearTube() {
		dischargeLiquid(getTubeVolume());
		return 0;
	}

	public int extractLiquid(double volume) {
		return 0;
	}

	public int dischargeLiquid(double volume) {
		return 0;
	}

	public int getPosition(double volume) { // 体积换算成步数ratio
		// For example, volume 2.5 with ratio 100 gives 250 steps, because the cast truncates
		// toward zero.
		return (int) (volume * ratio);
	}

	public double getTubeVolume() { // 泵管管腔体积计算
		return tubeLength * 1;
	}
}
