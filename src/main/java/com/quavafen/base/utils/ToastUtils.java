package com.quavafen.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Toasts that replace the one still showing.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showSingleToast(final Context context, final String text) {
        // The toast is made and shown on the UI thread, and sToast is only touched there, so it
        // needs no lock.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                // Uses the application context so the toast does not hold the caller's activity.
                sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }

    /**
     * The page's toast for a video ad: {"msg": text}; nothing shows without a text.
     */
    public static void showVideoToast(JSONObject config) {
        // optString gives "" for a missing key, so a missing msg shows nothing.
        String msg = config.optString("msg");
        if (!TextUtils.isEmpty(msg)) {
            showSingleToast(ContextUtil.get().getContext(), msg);
        }
    }
}
