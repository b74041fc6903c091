/*
 * Opens a jump protocol, such as a landing-page URL or a deeplink, as an ACTION_VIEW intent. It
 * returns true once an activity has been started. It returns false for a null context, an empty
 * protocol, or when no app handles the URI.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 按跳转协议（落地页地址或 deeplink）打开页面
 */
public class LaunchRouter {

    public static boolean launch(Context context, String jumpProtocol) {
        if (context == null || TextUtils.isEmpty(jumpProtocol)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpProtocol));
        // Starting an activity from an application or service context needs NEW_TASK. Without it,
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
