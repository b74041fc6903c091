package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Stand-in for the WeChat open SDK's factory and for the WeChat app behind it (neither can be had
 * here). The user always agrees: an auth request with a scope is answered, as WeChat answers, by
 * starting the app's {@code <package>.wxapi.WXEntryActivity} with a new one-time code; one without
 * a scope gets an answer without a code. The app id is not checked.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context app = context.getApplicationContext();
        return req -> {
            Intent answer = new Intent()
                    .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(req.scope)) {
                answer.putExtra(SendAuth.Resp.KEY_CODE, UUID.randomUUID().toString());
            }
            app.startActivity(answer);
            return true;
        };
    }
}
