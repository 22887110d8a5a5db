package org.galrenex.jsonrpc;

/**
 * Value type of JsonRpcMethod.requestMode, whose default is AUTO.
 */
public enum JsonRpcRequestMode {
    AUTO,      // 默认行为，由 required 决定
    REQUEST,   // 强制发送 Request
    NOTIFICATION // 强制发送 Notification
}
