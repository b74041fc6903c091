package com.quavafen.link.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IMainService;
import com.quavafen.web.CommonWebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's page router: a web page's launch JSON is an action as the main tabs carry it,
 * {"launchParams": {htmlUrl, withHead, showToolbar, ...}}, and opens that page in the web activity.
 */
@Route(path = "/main/provider/MainService")
public class MainServiceImpl implements IMainService {

    @Override
    public void init(Context context) {
    }

    /**
     * Malformed JSON, a missing or non-object launchParams, or an empty htmlUrl opens nothing.
     */
    @Override
    public void comSkipwithWebview(Context context, String launchJson, WebView webView) {
        JSONObject launchParams;
        try {
            launchParams = new JSONObject(launchJson).optJSONObject("launchParams");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (launchParams == null || TextUtils.isEmpty(launchParams.optString("htmlUrl"))) {
            return;
        }
        // The whole launchParams object becomes the "config" extra that CommonWebViewActivity
        // parses.
        Intent intent = new Intent(context, CommonWebViewActivity.class).putExtra("config", launchParams.toString());
        // Android refuses to start an activity from a non-activity context unless it goes into a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
