/*
 * Holds one process-wide instance, created when the class loads, that owns three independent
 * EventBus objects, each built from its own builder. Callers reach it through ins() and choose a
 * bus by getter, so an event posted on one bus reaches only subscribers registered on that same
 * bus.
 */
package org.galrenex.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    private final EventBusBuilder canBuilder = EventBus.builder();
    private final EventBus can0EventBus = canBuilder.build();

    private final EventBusBuilder tcpServerBuilder = EventBus.builder();
    private final EventBus tcpServerEventBus = tcpServerBuilder.build();

    private final EventBusBuilder uploadEventServerBuilder = EventBus.builder();
    private final EventBus uploadServerEventBus = uploadEventServerBuilder.build();

    /**
     * The private constructor makes ins() the only way to reach the shared buses.
     */
    private EventBusManager() {
    }

    public static EventBusManager ins() {
        return INSTANCE;
    }

    public EventBus getCan0EventBus() {
        return can0EventBus;
    }

    public EventBus getTcpServerEventBus() {
        return tcpServerEventBus;
    }

    public EventBus getUploadServerEventBus() {
        return uploadServerEventBus;
    }
}
