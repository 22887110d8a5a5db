package org.galrenex.can;

/**
 * CanPDUFunctionCodes
 *
 * @Description: Can PDU Modbus 使用 功能码 byte 表示 根据 Modbus 定制规定。
 * 选取 Modbus 常用的读写功能码
 */


class CanPDUFunctionCodes {
    /**
     * All codes are below 0x80, so they stay positive as bytes and the high bit is free to mark
     * exception replies.
     */
    public static final byte READ_COILS = 0x01;
    public static final byte READ_DISCRETE_INPUTS = 0x02;
    public static final byte READ_HOLDING_REGISTERS = 0x03;
    public static final byte WRITE_SINGLE_COIL = 0x05;
    public static final byte WRITE_SINGLE_REGISTER = 0x06;
    public static final byte WRITE_MULTIPLE_COILS = 0x0F;
    public static final byte WRITE_MULTIPLE_REGISTERS = 0x10;
}
