package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored values (game URL, downloads, city rank).
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        // Every method here shares this one private file.
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static String getGameUrl(Context context) {
        return prefs(context).getString("game_url", null);
    }

    public static void setGameUrl(Context context, String url) {
        // apply writes to disk in the background; the new value can be read at once.
        prefs(context).edit().putString("game_url", url).apply();
    }

    /** The page a debug build opens instead of the game URL; null when none is set. */
    public static String getDebugUrl(Context context) {
        return prefs(context).getString("debug_url", null);
    }

    /**
     * Callers choose these keys in the same file, so they must not reuse game_url, debug_url,
     * city_ranking or is_open_notification.
     */
    public static String getKeyDownloadFile(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setKeyDownloadFile(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The player's rank in the city; 100 at first, lower is better. */
    public static int getCityRanking(Context context) {
        // 100 is returned until a rank has been stored.
        return prefs(context).getInt("city_ranking", 100);
    }

    public static void setCityRanking(Context context, int rank) {
        prefs(context).edit().putInt("city_ranking", rank).apply();
    }

    public static boolean getIsOpenNotification() {
        return prefs(ContextUtil.get().getContext()).getBoolean("is_open_notification", false);
    }
}
