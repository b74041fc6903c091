/*
 * Wraps the platform logcat calls at info, warn and error level. Each prints only while the host
 * SDK reports debug mode, so release builds emit nothing through these methods.
 */
package unnamed;

import android.util.Log;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * 反沉迷模块的日志输出工具类
 */
public class AntiAddictionLog {

    public static void info(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
