/*
 * Ad event callbacks. AdWorker's inner listener implements them to intercept loader events, and
 * the caller implements them to receive the final events.
 */
package com.obraren.sceneadsdk.adcore.core;

/**
 * 广告回调
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onVideoFinish();

    /** 激励发放（奖励校验通过） */
    void onStimulateSuccess();

    /** 激励视频结束 */
    void onRewardFinish();

    void onSkippedVideo();
}
