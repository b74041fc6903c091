/*
 * Each factory call opens a named private SharedPreferences file and returns a new manager over
 * it. Reads go straight to the file, so they do not see values that were put but not yet
 * committed. Puts gather in one editor, which is made on the first put and written synchronously
 * by commit. Each manager has its own editor, so one instance's commit never writes another
 * instance's puts.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file with one pending editor: put... then commit.
 */
public class PreferencesManager {

    private final SharedPreferences preferences;
    /**
     * Null while nothing is pending; editor() sets it and commit clears it.
     */
    private SharedPreferences.Editor editor;

    private PreferencesManager(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferencesManager getDefaultSharedPreference(Context context) {
        return new PreferencesManager(context, "default_preferences");
    }

    /** Values the game pages store. */
    public static PreferencesManager getGameSharedPreference(Context context) {
        return new PreferencesManager(context, "game_preferences");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    /** Writes the pending values at once; true on success. */
    public boolean commit() {
        // Nothing has been put since the last commit, so success is reported without touching the
        // file.
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        // Cleared even when the write failed, so those values are dropped and the next put starts
        // a fresh editor.
        editor = null;
        return ok;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
