/*
 * Builds a dynamic proxy for one interface and hands every call on it to clientHandler.invoke with
 * the Method. The proxy passes args as null for methods without parameters.
 */
package org.galrenex.jsonrpc;

import java.lang.reflect.Proxy;

public class ProxyUtils {
    /**
     * 创建 JSON-RPC 客户端代理: 接口方法的调用经由 clientHandler 发送。
     */
    @SuppressWarnings("unchecked")
    public static <T> T createClientProxy(ClassLoader classLoader, Class<T> serviceInterface,
                                          JsonRpcClientHandler clientHandler) {
        return (T) Proxy.newProxyInstance(classLoader, new Class<?>[]{serviceInterface},
                (proxy, method, args) -> clientHandler.invoke(method, args));
    }
}
