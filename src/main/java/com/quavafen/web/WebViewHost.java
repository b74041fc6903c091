package com.quavafen.web;

import android.view.ViewGroup;

import org.json.JSONArray;

/**
 * What holds a web page (WebFragment, CommonWebViewActivity, X5WebViewDelegate) and serves the
 * page's calls that reach past the web view.
 */
public interface WebViewHost {

    /**
     * Pixel rect, in the web view's coordinates, where touches do not reach the page.
     */
    void setTouchSize(int x, int y, int width, int height);

    /**
     * Rects in dp (y from the bottom) outside which touches do not reach the page.
     */
    void setNotTouchSize(JSONArray rects);

    /**
     * Whether the page is currently shown to the user.
     */
    boolean isVisible();

    /**
     * Closes the screen that holds the page.
     */
    void close();

    /**
     * The page reports that it has finished loading.
     */
    void onRefreshComplete();

    /**
     * True hands back presses to the page.
     */
    void enableOnBackPressed(boolean enable);

    /**
     * True tells the page of each resume and pause.
     */
    void enableOnResumeOnPause(boolean enable);

    /**
     * True reloads the page after a WeChat sign-in.
     */
    void enableReloadWhenLogin(boolean enable);

    void enablePullToRefresh(boolean enable);

    void reload();

    /**
     * Sends the page's message, with its data, to every page that registered for it.
     */
    void sendMessage(String msg, String data);

    /**
     * From now on the page's JS function named msg is called with each such message's data.
     */
    void registerMessage(String msg);

    void unregisterMessage(String msg);

    ViewGroup getBannerContainer();
}
