package com.obraren.antiaddictionsdk.api;

/**
 * 隐私协议链接回调，由宿主打开用户协议和隐私政策页面
 */
public interface PrivacyCallback {

    /**
     * 展示用户协议
     */
    void showAgreement();

    /**
     * 展示隐私政策
     */
    void showPolicy();
}
