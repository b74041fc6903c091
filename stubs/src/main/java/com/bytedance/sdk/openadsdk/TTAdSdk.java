package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's (ByteDance ad network, "CSJ") TTAdSdk: hands out the one ad manager.
 */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
