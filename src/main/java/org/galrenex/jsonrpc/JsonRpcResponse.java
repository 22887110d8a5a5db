/*
 * Holds one JSON-RPC 2.0 reply for Jackson to write: the public constructor builds a success, and
 * error() builds a failure. NON_NULL leaves out whichever of result and error is null.
 */
package org.galrenex.jsonrpc;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * JSON-RPC 2.0 响应: {"jsonrpc":"2.0","id":...,"result":...} 或 {"jsonrpc":"2.0","id":...,"error":{"code":...,"message":...}}
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"jsonrpc", "id", "result", "error"})
public class JsonRpcResponse {
    private final Object id;
    private final Object result;
    private final Error error;

    // A null result is left out as well, so such a reply carries neither result nor error.
    public JsonRpcResponse(Object id, Object result) {
        this(id, result, null);
    }

    private JsonRpcResponse(Object id, Object result, Error error) {
        this.id = id;
        this.result = result;
        this.error = error;
    }

    // A null id, too, is left out of the written JSON.
    public static JsonRpcResponse error(Object id, int code, String message) {
        return new JsonRpcResponse(id, null, new Error(code, message));
    }

    // Not a field: every serialized reply gets "2.0" from this getter.
    public String getJsonrpc() {
        return "2.0";
    }

    public Object getId() {
        return id;
    }

    public Object getResult() {
        return result;
    }

    public Error getError() {
        return error;
    }

    public record Error(int code, String message) {
    }
}
