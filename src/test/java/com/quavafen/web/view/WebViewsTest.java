/*
 * Drives CommonWebViewActivity under Robolectric and inspects the platform WebView behind
 * CustomX5WebView through its shadow. The first test checks the settings applied, where the page
 * title lands, which links the view keeps and which it hands to an intent, the page-height round
 * trip through the MyApp JavaScript interface, and teardown on destroy. The second test captures
 * what WebViewHelper.postJson sends and checks that CustomDialogX5WebView takes both its width and
 * height from the page.
 */
package com.quavafen.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.web.CommonWebViewActivity;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Page setup through CommonWebViewActivity (settings, phead post, non-http links, page-height
 * resize, destroy) and the dialog web view's resize.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    /**
     * Depth-first search in child order: each child is tested before its own children, and a
     * sibling only after the whole previous subtree misses, so the first pre-order match wins; the
     * group itself is never tested, and null means no match.
     */
    private static View first(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? first((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void commonPageIsSetUpPostsPheadHandsOffLinksResizesAndIsDestroyed() throws Exception {
        ContextUtil.get().initContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("config", "{\"htmlUrl\":\"https://h5.example/agreement\",\"withHead\":true,\"showToolbar\":true}");
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        CustomX5WebView webView = (CustomX5WebView) first(content, CustomX5WebView.class);
        // Under Robolectric the wrapper's getView is a platform WebView, which lets shadowOf
        // expose its clients, JavaScript interfaces and last loaded URL.
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        ShadowWebView shadow = shadowOf(system);

        WebSettings settings = system.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getDatabaseEnabled()
                && settings.getAllowFileAccess() && settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());

        // A title received by the chrome client must appear in the first TextView found in the
        // content tree.
        shadow.getWebChromeClient().onReceivedTitle(system, "用户协议");
        assertEquals("用户协议", ((TextView) first(content, TextView.class)).getText().toString());

        WebViewClient client = shadow.getWebViewClient();
        // An https link returns false, so the view loads it itself; another scheme returns true
        // and is started as an ACTION_VIEW intent with the browsable category.
        assertFalse(client.shouldOverrideUrlLoading(system, "https://h5.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(system, "weixin://dl/business/?t=1"));
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business/?t=1", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

        // The finished page is asked for its height, and the answer sizes the view.
        client.onPageFinished(system, "https://h5.example/agreement");
        // The injected javascript: URL passes the body height to resize on the object registered
        // as MyApp.
        assertEquals("javascript:MyApp.resize(document.body.getBoundingClientRect().height)", shadow.getLastLoadedUrl());
        ((CustomX5WebView) shadow.getJavascriptInterface("MyApp")).resize(300f);
        // Height is the page height times density, truncated: at density 1.5, resize(300f) gives
        // 450 px, while width is the full screen width in pixels.
        float density = webView.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), webView.getLayoutParams().height);
        assertEquals(webView.getResources().getDisplayMetrics().widthPixels, webView.getLayoutParams().width);
        // Another page's view is not held to this page's height.
        CustomX5WebView other = new CustomX5WebView(controller.get());
        other.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        assertEquals(2000, other.getMeasuredHeight());

        // Pause, stop and destroy must both destroy the platform WebView and detach the wrapper
        // from its parent.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
        assertNull(webView.getParent());
    }

    /** Keeps what is posted (public: the analytics helper posts through reflection). */
    public static class PostingWebView extends WebView {
        String url;
        String body;

        public PostingWebView(Activity activity) {
            super(activity);
        }

        /**
         * Skips super, so nothing is loaded; url and body keep only the last call, with body
         * decoded as UTF-8.
         */
        @Override
        public void postUrl(String url, byte[] body) {
            this.url = url;
            this.body = new String(body, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void postJsonWrapsTheDataAndDialogViewSizesToThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostingWebView capturing = new PostingWebView(activity);
        // The given JSON becomes the data field of an envelope with handle and shandle set to 0;
        // the exact string match also fixes that key order.
        WebViewHelper.postJson(capturing, "https://h5.example/game/", new JSONObject().put("phead", new JSONObject().put("prdid", "1")));
        assertEquals("https://h5.example/game/", capturing.url);
        assertEquals("{\"handle\":0,\"shandle\":0,\"data\":{\"phead\":{\"prdid\":\"1\"}}}", capturing.body);

        LinearLayout parent = new LinearLayout(activity);
        CustomDialogX5WebView dialogView = new CustomDialogX5WebView(activity);
        parent.addView(dialogView);
        activity.setContentView(parent);
        ((CustomDialogX5WebView) shadowOf((android.webkit.WebView) dialogView.getView()).getJavascriptInterface("MyApp"))
                .resize(200f, 120f);
        // Both sides scale by density and truncate: at density 2, resize(200f, 120f) gives 400 by
        // 240 px.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (200 * density), dialogView.getLayoutParams().width);
        assertEquals((int) (120 * density), dialogView.getLayoutParams().height);
    }
}
