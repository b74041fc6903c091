/*
 * Wraps one private SharedPreferences file, chosen by name, with typed getters and setters. When a
 * key is missing, each getter falls back to a fixed default: 0, 0L, an empty string or false.
 * contains tells a stored default apart from an absent key. Writes use apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名字区分的本地键值存储（SharedPreferences）
 */
public class KeyValueStore {

    private final SharedPreferences preferences;

    /**
     * Each name maps to its own file, so stores built with the same name share data.
     */
    public KeyValueStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
