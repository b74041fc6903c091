package com.obraren.antiaddictionsdk.api;

/**
 * 全局登录完成回调接口
 */
public interface CompletionCallback {

    /**
     * 登录流程完成回调
     */
    void onComplete();
}
