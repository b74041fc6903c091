/*
 * Builds an intent that names the web activity by class name and carries a JSON config in its
 * "config" extra, then starts it from the application context held by ContextUtil. The agreement
 * and privacy pages both go through jumpWebPage with a fixed page name appended to the page host.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens web pages in the app's web activity (com.quavafen.web.CommonWebViewActivity), handing it
 * the launch params JSON in the extra "config": htmlUrl, withHead, showToolbar.
 */
public class NativeJumpUtil {

    static final String WEB_ACTIVITY = "com.quavafen.web.CommonWebViewActivity";
    private static final String H5_HOST = "https://h5host.example/frontend_member_service/common?appid=3&funname=";

    public static void jumpWebPage(String url, boolean showToolbar) {
        // ContextUtil must have been given a context before this runs, or there is nothing to
        // start the activity from.
        Context context = ContextUtil.get().getContext();
        Intent intent = webPageIntent(context, url, showToolbar);
        // The application context is not an activity, and starting an activity from such a context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The user agreement. */
    public static void jumpProtocalPage() {
        jumpWebPage(H5_HOST + "agreement", true);
    }

    /** The privacy policy. */
    public static void jumpPrivatePage() {
        jumpWebPage(H5_HOST + "privacy", true);
    }

    static Intent webPageIntent(Context context, String url, boolean showToolbar) {
        JSONObject config = new JSONObject();
        try {
            config.put("htmlUrl", url);
            // withHead is always true here, and only showToolbar varies between callers.
            config.put("withHead", true);
            config.put("showToolbar", showToolbar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because the activity is named by a string, a mismatch with the real class shows up only
        // when startActivity runs.
        return new Intent().setClassName(context, WEB_ACTIVITY).putExtra("config", config.toString());
    }
}
