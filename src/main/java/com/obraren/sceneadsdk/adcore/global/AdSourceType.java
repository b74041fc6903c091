/*
 * The three ad kinds, compared as enum constants.
 */
package com.obraren.sceneadsdk.adcore.global;

/**
 * 广告类型：开屏、激励视频、插屏（全屏视频）
 */
public enum AdSourceType {
    SPLASH,
    REWARD_VIDEO,
    INTERSTITIAL
}
