package org.galrenex.can;

/**
 * CanPDUResponseResult
 * @Description: Can PDU 请求结果, 结果码 (CanPDUErrorCodes) 与响应数据
 *
 */
class CanPDUResponseResult {
    private final int code;
    private final byte[] data;

    public CanPDUResponseResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
