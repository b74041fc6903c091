package com.quavafen.link;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Resets what the app and its libraries keep in static fields, which Robolectric keeps from one
 * test to the next while each test gets new folders and a new application.
 */
public final class Statics {

    private Statics() {
    }

    /**
     * Sees only fields declared on type itself, not inherited ones; setAccessible opens private
     * ones.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Empties a lazily made singleton or setting, so the next use makes it afresh. */
    public static void clear(Class<?> type, String name) throws Exception {
        // Only for static, non-primitive fields: the receiver is null, and setting a primitive
        // field to null throws.
        field(type, name).set(null, null);
    }

    /** FileProvider keeps the folder roots of the first test that used it. */
    public static void freshFileProvider() throws Exception {
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }
}
