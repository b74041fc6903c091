package com.quavafen.base.net.bearhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.base.utils.ContextUtil;

/**
 * Values the game API hands the app, kept in the "bear" preferences.
 */
public class PreferenceUtils {

    /**
     * Looked up on each call; the platform caches SharedPreferences by name.
     */
    private static SharedPreferences prefs() {
        return ContextUtil.get().getContext().getSharedPreferences("bear_preferences", Context.MODE_PRIVATE);
    }

    /** True until the user withholds the Android ID. */
    public static boolean isCanGetAndroidId() {
        return prefs().getBoolean("can_get_android_id", true);
    }

    /** The channel the app was first installed from; -1 before the first activation. */
    public static int getOriginalChannel() {
        // -1 tells "never activated" apart from channel 0, the default channel.
        return prefs().getInt("original_channel", -1);
    }

    /** "1" for a market user, "0" otherwise, null when not known yet. */
    public static String isMarketUser() {
        // There are three states; null means not known yet, so check for null before comparing.
        return prefs().getString("market_user", null);
    }

    /** The user info of the WeChat sign-in (JSON), "" before it. */
    public static String getGameUserInfo() {
        return prefs().getString("game_user_info", "");
    }

    public static void setGameUserInfo(String userInfo) {
        // apply writes to disk in the background, but a read right after still sees the new value.
        prefs().edit().putString("game_user_info", userInfo).apply();
    }

    /** The level reached in a subject of the match-pairs game; 1 at first. */
    public static int getInventedKey(String subject) {
        // Stored per subject, so subject "fruit" uses the key "invented_fruit".
        return prefs().getInt("invented_" + subject, 1);
    }

    public static void setInventedKey(String subject, int level) {
        prefs().edit().putInt("invented_" + subject, level).apply();
    }

    /** The stored value of an A/B test, null when none is stored. */
    public static String getAbTestKeyCode(String businessCode) {
        return prefs().getString("ab_test_" + businessCode, null);
    }

    public static void setAbTestKeyCode(String businessCode, String value) {
        prefs().edit().putString("ab_test_" + businessCode, value).apply();
    }
}
