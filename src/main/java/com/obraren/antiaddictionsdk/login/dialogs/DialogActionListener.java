/*
 * Two outcomes any login or register dialog can report: cancelled, or privacy terms rejected.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

public interface DialogActionListener {
    /**
     * 取消登录
     */
    void onCancelled();

    /**
     * 拒绝隐私协议
     */
    void onPrivacyRejected();
}
