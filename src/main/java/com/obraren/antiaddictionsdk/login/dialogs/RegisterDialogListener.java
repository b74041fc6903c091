package com.obraren.antiaddictionsdk.login.dialogs;

/**
 * Register form events on top of cancel and privacy rejection.
 */
public interface RegisterDialogListener extends DialogActionListener {
    /**
     * 注册成功事件
     */
    void onRegistered();

    /**
     * 表单未填完整或两次密码不一致事件
     */
    void onInvalidInput();

    /**
     * 身份证号错误回调
     *
     * @param errorMsg 错误信息
     */
    void onIdCardError(String errorMsg);

    /**
     * 注册失败事件
     *
     * @param errorMsg 错误信息
     */
    void onAccountError(String errorMsg);

}
