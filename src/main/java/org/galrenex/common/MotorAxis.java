/*
 * Defines the three motion axes and converts each axis's travel and speed between millimetres and
 * motor revolutions. Per-axis tables are indexed by the constant's ordinal, so their entries must
 * stay in X, Y, Z order. String lookups map the axis letter back to a constant.
 */
package org.galrenex.common;

public enum MotorAxis {
    X("X"),Y("Y"),Z("Z");
    private static final double[] REVOLUTIONS_PER_MM = {0.5, 0.2, 0.2};
    private static final int[] POSITION_LIMITS = {200, 150, 100};
    private static final int[] SPEED_LIMITS = {9000, 9000, 9000};
    /**
     * At these speeds, mmPerSecToRPerMin gives 300*60*0.5 = 9000 for X and 750*60*0.2 = 9000 for Y
     * and Z, matching SPEED_LIMITS.
     */
    private static final double[] MM_PER_SEC_LIMITS = {300, 750, 750};
    private final String axisValue;

    public static int getPosLimit(MotorAxis axis) {
        return POSITION_LIMITS[axis.ordinal()];
    }

    public static double getMmPerSecLimit(MotorAxis axis) {
        return MM_PER_SEC_LIMITS[axis.ordinal()];
    }

    /**
     * Multiplies by the axis ratio and then by 1000; for X, 10 mm gives 10*0.5*1000 = 5000.
     */
    public static double mm2R(MotorAxis axis, double mm) {
        return mm * REVOLUTIONS_PER_MM[axis.ordinal()] * 1000;
    }

    /**
     * Inverse of mm2R: 5000 on X gives 5000/0.5/1000 = 10 mm.
     */
    public static double r2mm(MotorAxis axis, double revolutions) {
        return revolutions / REVOLUTIONS_PER_MM[axis.ordinal()] / 1000;
    }

    /**
     * Unlike mm2R, there is no factor of 1000 here.
     */
    public static double mmPerSecToRPerMin(MotorAxis axis, double mmPerSec) {
        return mmPerSec * 60 * REVOLUTIONS_PER_MM[axis.ordinal()];
    }

    public static double rPerMinToMmPerSec(MotorAxis axis, double rPerMin) {
        return rPerMin / (60 * REVOLUTIONS_PER_MM[axis.ordinal()]);
    }

    MotorAxis(String axisValue) {this.axisValue = axisValue;}

    public String getAxisValue() {
        return this.axisValue;
    }

    public static boolean isAxisValue(String value) {
        for (MotorAxis type : MotorAxis.values()) {
            if (type.getAxisValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The match is exact and case-sensitive; lowercase, unknown or null input returns null.
     */
    public static MotorAxis fromString(String value) {
        for (MotorAxis type : MotorAxis.values()) {
            if (type.getAxisValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

}
