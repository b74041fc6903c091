package com.quavafen.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the UI thread.
 */
public class ThreadUtils {

    private static Handler sMainHandler;

    public static void initMainHandler() {
        getMainHandler();
    }

    /**
     * Synchronized, so threads racing on first use create only one handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Runs at once when already on the UI thread, else posts it there.
     */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs inside the caller, ahead of any work already queued on the UI thread.
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Like {@link #runInUIThread(Runnable)} when runNowOnUiThread is true; false always posts.
     */
    public static void runInUIThread(Runnable runnable, boolean runNowOnUiThread) {
        if (runNowOnUiThread) {
            runInUIThread(runnable);
        } else {
            // Posting even when already on the UI thread lets the caller's current work finish
            // first.
            post(runnable);
        }
    }

    public static void runInUIThreadDelay(Runnable runnable, long delayMillis) {
        // The delay counts from this call; the runnable then runs on the UI thread.
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Always queues, so the caller finishes first.
     */
    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
