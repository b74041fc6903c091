/*
 * Reads the screen's width and height in pixels from the given context's display metrics.
 */
package com.quavafen.base.utils;

import android.content.Context;

public class DrawUtil {

    public static int getsWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getsHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
