package com.obraren.antiaddictionsdk.api;

/**
 * 游客模式超时监听接口
 */
public interface TouristTimeoutListener {

    /**
     * 游客超时退出游戏回调方法
     */
    void onTouristTimeoutAndExitApp();
}
