package org.galrenex.common;

/**
 * BoardType
 * @Description: 板卡类型, 决定上报帧ID集合
 */
public enum BoardType {
    /**
     * Declaration order fixes each constant's ordinal(). Add new constants at the end to keep the
     * existing ordinals.
     */
    IO_BOARD,
    MOTOR_BOARD
}
