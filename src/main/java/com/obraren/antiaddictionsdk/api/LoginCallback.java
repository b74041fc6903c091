/*
 * Listener for a single login flow, covering success, the server response, errors, cancellation,
 * the tourist choice and closing.
 */
package com.obraren.antiaddictionsdk.api;

import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;

/**
 * 登录回调接口
 */
public interface LoginCallback {

    /**
     * 登录成功回调
     */
    void onLoginSuccess();

    /**
     * Receives the parsed login response object itself.
     */
    void onLoginResponse(GameAccountLoginResponse response);

    /**
     * 登录错误回调
     *
     * @param errorMessage 错误信息
     */
    void onLoginError(String errorMessage);

    /**
     * 登录取消回调
     */
    void onLoginCancelled();

    /**
     * 游客模式选择回调
     */
    void onTouristSelected();

    /**
     * 关闭登录界面回调
     */
    void onClose();
}
