package org.galrenex.can;

/**
 * CanPDUErrorCodes
 * @Description: Can PDU 错误码 基于 modbus 状态码
 *
 */
class CanPDUErrorCodes {
    /**
     * Codes 0x01 to 0x03 come from device exception replies; 0x10 and 0x44 are set locally.
     */
    public static final byte CAN_PDU_OK = 0x00; // 0 请求成功
    public static final byte ILLEGAL_FUNCTION = 0x01;
    public static final byte ILLEGAL_DATA_ADDRESS = 0x02;
    public static final byte ILLEGAL_DATA_VALUE = 0x03;
    public static final byte ILLEGAL_EXCEPTION = 0x10; // 16
    public static final byte ILLEGAL_TIME_OUT = 0x44; // 68
}
