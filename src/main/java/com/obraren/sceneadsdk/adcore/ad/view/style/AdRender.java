/*
 * Places an ad view into the UI and removes it again on destroy.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.view.View;

/**
 * 把广告平台给出的广告 View 放到界面上
 */
public interface AdRender {
    void render(View adView);

    void destroy();
}
