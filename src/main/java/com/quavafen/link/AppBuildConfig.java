package com.quavafen.link;

/**
 * Build values of this app.
 */
public final class AppBuildConfig {
    /** Product id of this build (番茄短视频, 580012); the link.product setting chooses another. */
    public static final int PRODUCT_ID = Integer.getInteger("link.product", 580012);
}
