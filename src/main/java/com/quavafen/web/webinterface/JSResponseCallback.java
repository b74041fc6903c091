package com.quavafen.web.webinterface;

import org.json.JSONObject;

/**
 * Takes the native side's reply to a call from the page.
 */
public interface JSResponseCallback {

    /**
     * Called once the native side has a reply to the page's call.
     */
    void onResult(JSONObject result);
}
