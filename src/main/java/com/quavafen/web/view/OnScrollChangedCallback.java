package com.quavafen.web.view;

/**
 * Told the web view's vertical scroll offset each time the page scrolls.
 */
public interface OnScrollChangedCallback {

    /**
     * Called on every scroll change, so keep work here light.
     */
    void onScroll(int scrollY);
}
