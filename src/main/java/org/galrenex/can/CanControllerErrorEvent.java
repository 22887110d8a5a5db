/*
 * Carries the interface name and the exception that CanController's handleError posts on the event
 * bus before it reconnects.
 */
package org.galrenex.can;

/**
 * CanControllerErrorEvent
 * @Description: Can 控制器错误事件类
 *
 */

class CanControllerErrorEvent {
    private final String canInterface;
    private final Exception exception;

    public CanControllerErrorEvent(String canInterface, Exception exception) {
        this.canInterface = canInterface;
        this.exception = exception;
    }

    public String getCanInterface() {
        return canInterface;
    }

    public Exception getException() {
        return exception;
    }
}
