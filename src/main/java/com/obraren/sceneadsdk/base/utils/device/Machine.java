package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.UUID;

public class Machine {

    private static final String PREFS = "scenead_machine";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The system Android id; while {@link SceneAdSdk#disableAndroidId} is in force, or when the
     * system gives none, an id made once for this install and kept in preferences.
     */
    public static String getAndroidId(Context context) {
        if (!SceneAdSdk.isAndroidIdDisabled()) {
            // Skipped entirely while disabled, so the system id is not read then.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // 16 hex characters: the 32 of a random UUID with dashes removed, cut to the first 16.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // Stored, so later calls return the same id until app data is cleared.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
