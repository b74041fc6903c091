/*
 * Keeps the launch params JSON and a source type in the fragment arguments, so they survive
 * re-creation, and builds an X5WebViewDelegate over an X5WebView, with pull-to-refresh, each time
 * the view is created. The fragment's lifecycle drives the delegate: resume and pause are passed
 * on, and destroying the view destroys the delegate and its web view. The page's host calls are
 * forwarded to the delegate; isVisible comes from Fragment itself.
 */
package com.quavafen.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavafen.web.delegate.X5WebViewDelegate;
import com.quavafen.web.view.X5WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web page in a fragment. The launch params JSON names the page (htmlUrl) and how it is shown:
 * withHead, showToolbar, callbackWhenResumeAndPause, showLoading, takeOverBackPressed.
 */
public class WebFragment extends Fragment implements WebViewHost {

    private static final String KEY_CONFIG = "config";
    private static final String KEY_TYPE = "type";

    private X5WebViewDelegate delegate;

    /**
     * type goes to the delegate as its source and on to WebInterface.
     */
    public static WebFragment newInstance(String config, int type) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONFIG, config);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, so config falls back to "{}" and type to 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        JSONObject config = new JSONObject();
        try {
            config = new JSONObject(args.getString(KEY_CONFIG, "{}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The delegate is rebuilt with each new view, and its constructor loads htmlUrl, so a
        // re-created view loads the page again from the start.
        delegate = new X5WebViewDelegate(requireActivity(), new X5WebView(inflater.getContext()), config, this, args.getInt(KEY_TYPE));
        return delegate.getBannerContainer();
    }

    /**
     * Loads url in place of the page, the way the launch params load theirs.
     */
    public void reloadUrl(String url) {
        // Before the first onCreateView there is no delegate and the call does nothing.
        if (delegate != null) {
            delegate.loadUrl(url);
        }
    }

    /**
     * True when the page takes the back press.
     */
    public boolean isCanBackPressed() {
        // This also acts: when takeOverBackPressed is on, the back press is sent to the page, and
        // the caller should not handle it again.
        return delegate != null && delegate.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view, and with it the delegate, exists by the time the fragment resumes.
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Torn down with the view, not the fragment, to match its creation in onCreateView.
        delegate.onDestroy();
        super.onDestroyView();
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
    public void close() {
        // The delegate finishes the whole hosting activity, not just this fragment.
        delegate.close();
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
