package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/**
 * Support pages the account code opens.
 */
public interface ISupportService {

    /**
     * Shows the first sign-in reward of awardCoin coins, awarded at awardTime.
     */
    void openJddDialog(Context context, int awardCoin, String awardTime, SceneAdPath scenePath);
}
