/*
 * Hands the page to an X5WebViewDelegate built over a CustomX5WebView with source 0, and shows the
 * delegate's root frame as the whole content view. The activity's resume, pause, back press and
 * destroy are passed on to the delegate. Every host call from the page is forwarded to the
 * delegate except close, which finishes this activity itself.
 */
package com.quavafen.web;

import android.os.Bundle;
import android.view.ViewGroup;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.web.delegate.X5WebViewDelegate;
import com.quavafen.web.view.CustomX5WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web page on its own screen, in a web view that takes the page's height. The intent's extra
 * "config" is the launch params JSON, as WebFragment takes it.
 */
public class CommonWebViewActivity extends BaseActivity implements WebViewHost {

    private X5WebViewDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or malformed extra leaves this empty config, so the delegate loads no URL and
        // every flag is false.
        JSONObject config = new JSONObject();
        try {
            config = new JSONObject(getIntent().getStringExtra("config"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity is both the delegate's activity and its host, so host calls made from the
        // page through WebInterface arrive here and are forwarded back.
        delegate = new X5WebViewDelegate(this, new CustomX5WebView(this), config, this, 0);
        setContentView(delegate.getBannerContainer());
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        // The page's pause callback goes out before the view and the activity pause, the reverse
        // of onResume's order.
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The delegate answers true only when takeOverBackPressed is on, after it has handed the
        // press to the page; only otherwise does the activity handle back itself.
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the delegate from EventBus and the message dispatcher and destroys the web
        // view; without this the delegate would stay subscribed after the activity is gone.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setTouchSize(int x, int y, int width, int height) {
        delegate.setTouchSize(x, y, width, height);
    }

    @Override
    public void setNotTouchSize(JSONArray rects) {
        delegate.setNotTouchSize(rects);
    }

    @Override
    public boolean isVisible() {
        return delegate.isVisible();
    }

    @Override
    public void close() {
        // Finishes the activity directly; the delegate's close would finish this same activity.
        finish();
    }

    @Override
    public void onRefreshComplete() {
        delegate.onRefreshComplete();
    }

    @Override
    public void enableOnBackPressed(boolean enable) {
        delegate.enableOnBackPressed(enable);
    }

    @Override
    public void enableOnResumeOnPause(boolean enable) {
        delegate.enableOnResumeOnPause(enable);
    }

    @Override
    public void enableReloadWhenLogin(boolean enable) {
        delegate.enableReloadWhenLogin(enable);
    }

    @Override
    public void enablePullToRefresh(boolean enable) {
        delegate.enablePullToRefresh(enable);
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public void sendMessage(String msg, String data) {
        delegate.sendMessage(msg, data);
    }

    @Override
    public void registerMessage(String msg) {
        delegate.registerMessage(msg);
    }

    @Override
    public void unregisterMessage(String msg) {
        delegate.unregisterMessage(msg);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return delegate.getBannerContainer();
    }
}
