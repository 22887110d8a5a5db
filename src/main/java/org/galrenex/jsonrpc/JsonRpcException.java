/*
 * Unchecked exception that carries a JSON-RPC error code next to its message, read back through
 * getCode.
 */
package org.galrenex.jsonrpc;

/**
 * JSON-RPC 错误, 携带错误码 (如 -32601 方法不存在, -32602 参数错误)。
 */
public class JsonRpcException extends RuntimeException {
    private final int code;

    public JsonRpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
