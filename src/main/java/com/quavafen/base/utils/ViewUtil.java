package com.quavafen.base.utils;

import android.content.res.Resources;

/**
 * dp/px by the screen's density, for code without a context.
 */
public class ViewUtil {

    public static int dp2px(float dp) {
        // System resources use the display density, so results match PxUtils only when the app
        // does not override density.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
