package com.obraren.sceneadsdk.base.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the SDK's implementation of a service interface.
 */
public final class ServiceLocator {

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ISupportService.class, new SupportService());
    }

    private ServiceLocator() {
    }

    /**
     * The implementation of type, or null when the SDK has none.
     */
    public static <T> T getService(Class<T> type) {
        // Null for types that were not registered.
        return type.cast(SERVICES.get(type));
    }
}
