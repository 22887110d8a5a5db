package org.galrenex.jsonrpc;

/**
 * JsonRpc 顶级请求类型接口，用于区分 RPC 请求是请求还是通知业务。
 */
interface JsonRpcObject {

}
