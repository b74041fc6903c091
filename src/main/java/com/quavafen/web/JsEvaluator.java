package com.quavafen.web;

import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * Runs a script in the page and hands its result to the callback. A "javascript:" prefix, as the
 * formatted calls carry it, is dropped first.
 */
public class JsEvaluator {

    private static final String SCHEME = "javascript:";

    public static void evaluate(WebView webView, String js, ValueCallback<String> callback) {
        // A null view or an empty script returns without calling the callback.
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        // evaluateJavascript takes script, not a URL, so the prefix is removed.
        if (js.startsWith(SCHEME)) {
            js = js.substring(SCHEME.length());
        }
        webView.evaluateJavascript(js, callback);
    }
}
