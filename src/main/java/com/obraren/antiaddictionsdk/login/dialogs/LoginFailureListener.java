/*
 * Reports the outcome of a login attempt: a wrong password, another failure with its message, or
 * cancellation, in addition to the dialog actions.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

public interface LoginFailureListener extends DialogActionListener {
    /**
     * 密码错误回调
     */
    void onPasswordError();

    /**
     * 登录失败回调
     *
     * @param errorMsg 错误信息
     */
    void onLoginFailed(String errorMsg);

    /**
     * 取消登录
     */
    void onLoginCancelled();
}
