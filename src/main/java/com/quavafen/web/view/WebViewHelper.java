/*
 * Static helpers for configuring, feeding and tearing down web views, each written twice: one
 * overload for android.webkit.WebView and one for com.tencent.smtt.sdk.WebView. setupWebView turns
 * on JavaScript, storage, caching, zoom, file access and geolocation, then finishes with
 * removeUnsafeJsInterfaces. openNonHttpUrl hands non-HTTP links to other activities, postJson
 * wraps a payload in a fixed envelope and posts it, and destroyWebView detaches and destroys a
 * view. The class holds no state.
 */
package com.quavafen.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavafen.base.utils.TestUtil;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * @category 封装一些webview重复的比较通用的基础方法
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(Context context, WebView webView) {
        // A null view is ignored. A null settings object below ends setup right after the chrome
        // client is set, skipping everything else, including the interface removal.
        if (webView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Static and process-wide: debugging of web contents follows TestUtil.isDebugMode().
            WebView.setWebContentsDebuggingEnabled(TestUtil.isDebugMode());
        }
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSetting = webView.getSettings();
        if (webSetting == null) return;
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //当加载本地html的时候，如果访问在线图片的话，本地无法访问。所以此处设置为兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSetting.setAllowContentAccess(true);
        }
        webSetting.setBlockNetworkImage(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);//启用支持Html5DomStorage
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDatabaseEnabled(true);//开启 database storage API 功能
        // context must be non-null. getDir returns the app-private "database" directory, creating
        // it if needed, and its path becomes the database storage location.
        webSetting.setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        //设置允许访问地理位置（经纬度）
        webSetting.setGeolocationEnabled(true);
        // Runs last, after JavaScript is enabled; it only has an effect below API 17.
        removeUnsafeJsInterfaces(webView);
    }

    /**
     * Same settings as the platform overload, except that mixed-content mode, content access and
     * setBlockNetworkImage are not touched. The debugging switch it flips is the static one on
     * android.webkit.WebView.
     */
    public static void setupWebView(Context context, com.tencent.smtt.sdk.WebView webView) {
        if (webView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(TestUtil.isDebugMode());
        }
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
        com.tencent.smtt.sdk.WebSettings webSetting = webView.getSettings();
        if (webSetting == null) return;
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);//启用支持Html5DomStorage
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
        webSetting.setDatabaseEnabled(true);//开启 database storage API 功能
        webSetting.setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        //设置允许访问地理位置（经纬度）
        webSetting.setGeolocationEnabled(true);
        removeUnsafeJsInterfaces(webView);
    }

    public static void removeUnsafeJsInterfaces(WebView webView) {
        if (webView != null) {
            // These three named interfaces are removed only before API 17 (JELLY_BEAN_MR1); on
            // newer releases the method does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
        }
    }

    public static void removeUnsafeJsInterfaces(com.tencent.smtt.sdk.WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
        }
    }

    public static boolean openNonHttpUrl(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves only action, category and data to choose
                // the receiving activity.
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (Exception e) {
            }
            // True is returned even when startActivity failed, for example when no activity
            // handles the scheme, because the exception is swallowed above.
            return true;
        }
        return false;
    }

    /**
     * Posts a body such as {"handle":0,"shandle":0,"data":{...}}, encoded as UTF-8, through
     * SensorsDataAutoTrackHelper.postUrl. A null data leaves out the "data" key, since
     * JSONObject.put with a null value removes the mapping.
     */
    public static void postJson(WebView webView, String url, JSONObject data) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("handle", 0);
            postData.put("shandle", 0);
            postData.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.postUrl(webView, url, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
    }

    public static void postJson(com.tencent.smtt.sdk.WebView webView, String url, JSONObject data) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("handle", 0);
            postData.put("shandle", 0);
            postData.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.postUrl(webView, url, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
    }

    /**
     * A null view is ignored. On API 15 and above the view is first removed from its parent, which
     * must be a ViewGroup for the cast to succeed. Then its child views are removed, and destroy
     * runs last on the detached view; after that the view must not be used.
     */
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Same teardown, in the same order, for the X5 view.
     */
    public static void destroyWebView(com.tencent.smtt.sdk.WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
