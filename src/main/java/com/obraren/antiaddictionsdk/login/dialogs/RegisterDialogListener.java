package com.obraren.antiaddictionsdk.login.dialogs;

/**
 * Register form events on top of cancel and privacy rejection.
 */
public interface RegisterDialogListener extends DialogActionListener {
    /**
     * 重设参数事件
     */
    void onReset();

    /**
     * 提交表单事件
     */
    void onSubmit();

    /**
     * 验证码错误回调
     *
     * @param errorMsg 错误信息
     */
    void onCodeError(String errorMsg);

    /**
     * 注册失败事件
     *
     * @param errorMsg 错误信息
     */
    void onAccountError(String errorMsg);

}
