/*
 * Methods exposed to page JavaScript on an X5WebView. One reloads the current page with a Referer
 * header taken from JSON. Another turns destination coordinates into a map page that is opened on
 * the UI thread.
 */
package com.quavafen.web.webinterface;

import android.webkit.JavascriptInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.web.view.X5WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private X5WebView webView;

    public JSBridge(X5WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void setReferer(String json) {
        // A null argument returns early, and nothing reloads.
        if (json == null) {
            return;
        }

        // Malformed JSON skips the reload entirely, because the exception is caught and ignored.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> extraHeaders = new HashMap<>();
            // The capitalized key wins when both spellings are present; with neither, the page
            // still reloads with an empty header map.
            if (jsonObject.has("Referer")) {
                extraHeaders.put("Referer", jsonObject.getString("Referer"));
            } else if (jsonObject.has("referer")) {
                extraHeaders.put("referer", jsonObject.getString("referer"));
            }
            // Reloads the current page through the analytics helper with the collected headers.
            SensorsDataAutoTrackHelper.loadUrl(webView, webView.getUrl(), extraHeaders);
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void launchNav(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            double lng = jsonObject.getDouble("toLng");
            double lat = jsonObject.getDouble("toLat");
            // Latitude comes first: toLat 30.5 and toLng 120.1 give location=30.5,120.1 in the
            // query.
            final String url = "http://api.map.baidu.com/geocoder?location=" + lat + "," + lng + "&coord_type=gcj02&output=html&src=webapp.baidu.openAPIdemo";
            // JavaScript bridge methods run off the main thread, so the page launch is posted to
            // the UI thread.
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    ARouterUtils.launchWebPageWithoutToolbar(url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void thirdAPPLocation(String callNo, String param) {

    }
}
