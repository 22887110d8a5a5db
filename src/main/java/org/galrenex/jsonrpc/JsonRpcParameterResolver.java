/*
 * Maps named JSON-RPC params onto Java method parameters by reflection. A parameter's wire name
 * comes from JsonRpcProperty, then JsonProperty, then the compiled name. resolve converts the
 * matching field with Jackson; when the field is absent, it applies JsonRpcProperty's required
 * flag and default value. Problems are signalled as JsonRpcException with code -32602.
 * findBestMatch picks an overload by whether its required fields are present, and
 * resolveParameters turns any resolution failure into an empty Optional.
 */
package org.galrenex.jsonrpc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Optional;

public class JsonRpcParameterResolver {
    private static final ObjectMapper mapper = new ObjectMapper();

    public Object resolve(Parameter parameter, ObjectNode paramsNode) {
        String paramName = getParameterName(parameter);
        // A missing field is always an error for a parameter without JsonRpcProperty. With the
        // annotation, only required=true is an error; otherwise the default value is used.
        if (!paramsNode.has(paramName)) {

            if (parameter.isAnnotationPresent(JsonRpcProperty.class)) {
                JsonRpcProperty annotation = parameter.getAnnotation(JsonRpcProperty.class);
                if (annotation.required()) {
                    throw new JsonRpcException(-32602, "Missing required parameter: " + paramName);
                }

                return handleDefaultValue(parameter, annotation);
            } else {
                throw new JsonRpcException(-32602, "Missing required parameter: " + paramName);
            }

        }
        try {
            JsonNode valueNode = paramsNode.get(paramName);
            return mapper.convertValue(valueNode, parameter.getType());
        } catch (IllegalArgumentException e) {

            // Jackson reports conversion failures as IllegalArgumentException, so a text value
            // given for an int parameter becomes a -32602 error that names the parameter.
            throw new JsonRpcException(-32602, "Parameter type mismatch for '" + paramName + "': " + e.getMessage());
        }
    }

    public Object[] resolve(Parameter[] parameters, ObjectNode paramsNode) {
        // The parallel stream still returns arguments in declaration order, because toArray keeps
        // encounter order; a JsonRpcException thrown by any element propagates to the caller.
        return Arrays.stream(parameters).parallel()
                .map(it -> resolve(it, paramsNode))
                .toArray();
    }

    public static String getParameterName(Parameter parameter) {
        String name;
        if (parameter.isAnnotationPresent(JsonRpcProperty.class)) {
            name = parameter.getAnnotation(JsonRpcProperty.class).value();
            // An empty annotation value falls through to the next source, so an unnamed
            // @JsonRpcProperty still uses JsonProperty or the compiled name.
            if (!name.isEmpty()) {
                return name;
            }
        }
        if (parameter.isAnnotationPresent(JsonProperty.class)) {
            name = parameter.getAnnotation(JsonProperty.class).value();
            if (!name.isEmpty()) {
                return name;
            }
        }
        // The compiled name is arg0, arg1 and so on unless the class was built with the
        // -parameters flag.
        return parameter.getName();
    }

    // RPC 方法名: @JsonRpcMethod 的 value, 未设置则取 Java 方法名
    public static String getMethodName(Method method) {
        JsonRpcMethod annotation = method.getAnnotation(JsonRpcMethod.class);
        return annotation == null || annotation.value().isEmpty() ? method.getName() : annotation.value();
    }

    private Object handleDefaultValue(Parameter parameter, JsonRpcProperty annotation) {
        // An empty defaultValue means no default was given, so the argument becomes null.
        if (!annotation.defaultValue().isEmpty()) {
            try {

                return mapper.convertValue(annotation.defaultValue(), parameter.getType());
            } catch (IllegalArgumentException e) {

                throw new JsonRpcException(-32602, "Invalid default value for parameter: " + annotation.value());
            }
        }
        return null;
    }

    public Optional<Object[]> resolveParameters(Method method, ObjectNode paramsNode) {
        try {
            Parameter[] parameters = method.getParameters();
            Object[] args = new Object[parameters.length];

            for (int i = 0; i < parameters.length; i++) {
                Parameter param = parameters[i];
                String paramName = getParameterName(param);

                // A missing required field returns empty straight away without building an
                // exception; resolve would reject the same case by throwing.
                if (isRequired(param) && !paramsNode.has(paramName)) {
                    return Optional.empty();
                }

                args[i] = resolve(param, paramsNode);
            }

            return Optional.of(args);
        } catch (JsonRpcException e) {

            return Optional.empty();
        }
    }

    public static Method findBestMatch(Method[] methods, ObjectNode params) {

        // Returns the first method in array order whose required fields are all present, ignoring
        // extra fields, so a method with no required parameters matches any params. With {a:1}, a
        // method needing a and b is skipped and one needing only a is returned. Unannotated
        // parameters do not count as required here, though resolve rejects them when they are
        // absent.
        for (Method method : methods) {
            Parameter[] parameters = method.getParameters();
            boolean allParamsMatched = true;


            for (Parameter param : parameters) {
                String paramName = getParameterName(param);


                if (isRequired(param) && !params.has(paramName)) {
                    allParamsMatched = false;
                    break;
                }

            }

            if (allParamsMatched) {
                return method;
            }
        }

        return null;
    }

    private static boolean isRequired(Parameter param) {
        JsonRpcProperty annotation = param.getAnnotation(JsonRpcProperty.class);
        return annotation != null && annotation.required();
    }
}
