/*
 * Shown data of an interactive ad, plus binding its click handling to a given view.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.hudong_ad.data;

import android.view.View;

/**
 * 互动广告的展示数据与点击绑定
 */
public interface HudongAdData {
    void bindClickListener(View clickView);

    String getJumpProtocol();

    String getImageUrl();

    String getLabel();
}
