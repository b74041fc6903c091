package com.quavafen.link;

/**
 * Build values of this app.
 */
public final class AppBuildConfig {
    /** Product id of this build (番茄短视频). */
    public static final int PRODUCT_ID = 580012;
}
