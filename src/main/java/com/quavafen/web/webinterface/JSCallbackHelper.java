/*
 * Static helpers that answer JavaScript calls: one shows the page's message as a toast and
 * acknowledges it, and two reply with a fixed Referer value.
 */
package com.quavafen.web.webinterface;

import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

public class JSCallbackHelper {

    public static void notifyCompletion(final WebView webView, final JSResponseCallback jsResponseCallback, final JSResponseCallback jsResponseCallback1) {

    }

    public static void showToastAndReply(final WebView webView, JSONObject jsonObject, JSResponseCallback jsResponseCallback) {
        // optString returns an empty string when msg is absent, so a toast still appears, with no
        // text.
        String msg = jsonObject.optString("msg");
        Toast.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT).show();
        // The toast is shown even when no callback is given; only the reply is skipped. An error
        // while building the reply is printed, not rethrown.
        if (jsResponseCallback != null) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("msg", "js 调用 native 成功！");
                jsResponseCallback.onResult(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void replyReferer(final WebView webView, JSResponseCallback jsResponseCallback) {
        // A null callback means no reply is sent.
        if (jsResponseCallback != null) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("Referer", "https://epower.xiaojukeji.com");
                jsResponseCallback.onResult(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds exactly the same reply as replyReferer.
     */
    public static void replyRefererFallback(final WebView webView, JSResponseCallback jsResponseCallback) {
        if (jsResponseCallback != null) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("Referer", "https://epower.xiaojukeji.com");
                jsResponseCallback.onResult(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
