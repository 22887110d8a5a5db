package org.galrenex.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is required because getMethodName reads this annotation by reflection. An
 * empty value falls back to the Java method name there.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonRpcMethod {
    /**
     * Specifies the name of the method.
     * If not set, the name will default to the name of the method.
     */
    String value() default "";

    /**
     * Specifies whether the method requires a response.
     * Defaults to false (notification).
     */
    boolean required() default false;

    /**
     * Defines the request mode (AUTO, REQUEST, or NOTIFICATION).
     * Default behavior is determined by the "required" flag.
     */
    JsonRpcRequestMode requestMode() default JsonRpcRequestMode.AUTO;

    /**
     * Specifies the timeout for the method execution in milliseconds.
     * Defaults to -1 (no timeout).
     */
    long timeoutMilliseconds() default -1;

    /**
     * Determines whether parameters are passed by object.
     * Defaults to true.
     */
    boolean paramsPassByObject() default true;
}
