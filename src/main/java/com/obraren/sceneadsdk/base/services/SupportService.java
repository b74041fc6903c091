package com.obraren.sceneadsdk.base.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/**
 * The SDK's {@link ISupportService}: the reward dialog shows on the top activity, or as a toast
 * when no activity is open.
 */
class SupportService implements ISupportService {

    @Override
    public void openJddDialog(Context context, int awardCoin, String awardTime, SceneAdPath scenePath) {
        // For example, awardCoin 100 and awardTime "10:00" give "恭喜获得 100 金币（10:00）"; an empty
        // time adds nothing.
        String message = "恭喜获得 " + awardCoin + " 金币"
                + (TextUtils.isEmpty(awardTime) ? "" : "（" + awardTime + "）");
        Activity activity = ActivityUtils.getTopActivity();
        // A finishing activity cannot host a dialog, so the toast is used then too.
        if (activity == null || activity.isFinishing()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("首次签到奖励")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }
}
