/*
 * Keeps one CanController per CanInterface, created on first request under a lock.
 */
package org.galrenex.can;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CanControllerManager {
    private static final Map<CanInterface, CanController> instances = new HashMap<>();
    private static final Object lock = new Object();

    /**
     * The eventBus argument is only used when the controller is first built; creation opens the
     * socket while holding the lock.
     */
    public static CanController ins(CanInterface canInterface, EventBus eventBus) {
        Objects.requireNonNull(canInterface, "CanInterface cannot be null");
        synchronized (lock) {
            if (!instances.containsKey(canInterface)) {
                instances.put(canInterface, new CanController(canInterface.getName(), eventBus));
            }
            return instances.get(canInterface);
        }
    }


}
