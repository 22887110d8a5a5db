/*
 * Holds fixed CAN ids for the base and the X, Y and Z axes, the upload event and status ids, and a
 * table of upload status codes looked up by numeric value.
 */
package org.galrenex.common;

public class CANFrameHeler {
    public static final int BASE_CAN_ID = 0x08;
    public static final int X_CAN_ID = 0x09;
    public static final int Y_CAN_ID = 0x0A;
    public static final int Z_CAN_ID = 0x0B;


    public static final int UPLOAD_EVENT_ID = 0x10;
    public static final int UPLOAD_STATUS_ID = 0x11;

    public enum UploadStatusCode {
        USC_MotorXPos(0x1A),  // 0x1A
        USC_MotorXSpeed(0x1B),  // 0x1B
        USC_MotorYPos(0x3A),  // 0x3A
        USC_MotorYSpeed(0x3B),  // 0x3B
        USC_MotorZPos(0x5A),  // 0x5A
        USC_MotorZSpeed(0x5B),  // 0x5B
        USC_Sensor_D_1(0x7A),  // 0x7A,数字传感
        USC_Sensor_A_1(0x8A);  // 0x8A,模拟传感

        private final int value;

        UploadStatusCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every code in turn. An unknown value such as 0x00 returns null, so callers must
         * check the result before using it.
         */
        public static UploadStatusCode fromValue(int value) {
            for (UploadStatusCode code : values()) {
                if (code.getValue() == value) {
                    return code;
                }
            }
            return null; // 未找到匹配的状态码时返回null
        }
    }
}
