/*
 * Writes SDK log lines to Logcat. Every method first checks SceneAdSdk.isDebug, which stays false
 * until init is called with debug params, so nothing is logged before init or in release setups. A
 * null tag falls back to "SceneAdSdk", and String.valueOf turns a null message into "null".
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * SDK log lines; written only while the SDK runs in debug. A null tag uses the SDK's own.
 */
public class LogUtils {

    /**
     * Tag used whenever a caller passes null.
     */
    private static final String DEFAULT_TAG = "SceneAdSdk";

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void logd(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            // String.valueOf keeps a null message from reaching Log, which needs a message to
            // print.
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void logi(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void logw(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void loge(String tag, Throwable throwable) {
        if (SceneAdSdk.isDebug()) {
            // The throwable's toString is the message, and Log appends its stack trace.
            Log.e(tag(tag), String.valueOf(throwable), throwable);
        }
    }
}
