/*
 * Holds integer event codes one through six as plain constants for motor and system events.
 */
package org.galrenex.common;

public class UploadEventEnum {
    // 电机移动到位
    public static final int MOTOR_MOVE_FINISHED = 1;
    // 电机回零完成
    public static final int MOTOR_HOME_FINISHED = 2;
    // 电机已在原点位
    public static final int MOTOR_ORIGIN_LIMITED = 3;
    // 电机已在末端位
    public static final int MOTOR_END_LIMITED = 4;

    // 急停按钮
    public static final int SYSTEM_E_STOP = 5;

    // 暂停运行按钮
    public static final int SYSTEM_PAUSE = 6;
}
