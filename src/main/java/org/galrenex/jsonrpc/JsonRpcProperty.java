package org.galrenex.jsonrpc;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JsonRpcProperty is an annotation used to mark the parameters of an RPC method.
 *
 */
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonProperty
public @interface JsonRpcProperty {
    @JsonProperty
    String value() default ""; // Parameter name

    // Defaults to true, so an annotated parameter is mandatory unless required = false.
    @JsonProperty
    boolean required() default true; // Whether the parameter is required

    // Converted to the parameter type by Jackson. Left empty, a missing optional parameter
    // resolves to null.
    @JsonProperty
    String defaultValue() default ""; // Default value as a string
}
