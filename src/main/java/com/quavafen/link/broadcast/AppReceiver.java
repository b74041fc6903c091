/*
 * Turns an install-dialog broadcast into the install dialog screen, copying the version name and
 * file path extras across; other actions are ignored.
 */
package com.quavafen.link.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavafen.link.update.InstallDialogActivity;

/**
 * 广播  弹出提示安装框
 */
public class AppReceiver extends BroadcastReceiver {
    private static final String TAG = "AppReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_INSTALL_DIALOG".equals(intent.getAction())) {
            Intent installIntent = new Intent(context, InstallDialogActivity.class);
            installIntent.putExtra("versionName", intent.getStringExtra("versionName"));
            installIntent.putExtra("path", intent.getStringExtra("path"));
            // Needed because the receiver's context is not an activity. Extras missing from the
            // broadcast are passed on as null.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        }
    }
}
