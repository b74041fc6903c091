package com.obraren.sceneadsdk.base.common.statistics;

import android.content.Context;

import org.json.JSONObject;

/**
 * Receives the SDK's statistics events so the app can forward them to its own server.
 */
public interface IThirdPartyStatistics {
    /**
     * One call per statistics event, keyed by reportKey.
     */
    void execUpload(Context context, String reportKey, JSONObject reportJson);
}
