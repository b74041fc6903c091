/*
 * Account login popup built on BaseAntiDialog. It binds the login, register, close and optional
 * tourist buttons to a LoginDialogListener, and it serves as the LoginFailureListener for its own
 * login attempts, turning failures into toasts. A login click leaves the dialog open so the user
 * can retry after an error. Tourist and register clicks dismiss it first, and close dismisses it
 * before notifying the listener.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.login.views.PrivacyCheckBox;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import unnamed.ToastHelper;

/**
 * 防沉迷登录弹窗
 */
public class LoginDialog extends BaseAntiDialog implements LoginFailureListener {
    private LoginDialogListener listener;

    /**
     * Returns the base type; the listener may be null, in which case each handler skips the
     * callback.
     */
    public static BaseAntiDialog newInstance(LoginDialogListener listener) {
        LoginDialog dialog = new LoginDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_login;
    }

    @Override
    protected void initDialog(View view) {
        // The cast is needed because isForceLogin exists only on the concrete class, not on
        // AntiAddictionApi.
        AntiAddictionManager manager = (AntiAddictionManager) AntiAddictionManager.getInstance();

        // 游客模式按钮
        final View btnTouristMode = view.findViewById(R.id.btn_tourist_mode);
        // The tourist button is shown only when isForceLogin returns true; otherwise it is removed
        // from the layout.
        if (manager.isForceLogin()) {
            btnTouristMode.setVisibility(View.VISIBLE);
            btnTouristMode.setOnClickListener(this::onTouristClick);
        } else {
            btnTouristMode.setVisibility(View.GONE);
        }

        // 账号和密码输入框
        final EditText edtAccount = view.findViewById(R.id.edt_account);
        final EditText edtPassword = view.findViewById(R.id.edt_password);
        final PrivacyCheckBox cbPrivacy = view.findViewById(R.id.checkbox);

        // 绑定登录按钮事件
        view.findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClick(edtAccount, edtPassword, cbPrivacy, v));

        // 绑定注册按钮事件
        view.findViewById(R.id.btn_register).setOnClickListener(this::onRegisterClick);

        // 绑定关闭按钮事件
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        // Agreement and policy taps on the checkbox go straight to the same listener.
        cbPrivacy.setItemClickListener(listener);
    }

    @SensorsDataInstrumented
    private void onTouristClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onTouristModeClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 处理登录按钮点击事件
     */
    @SensorsDataInstrumented
    private void onLoginClick(EditText edtAccount, EditText edtPassword, PrivacyCheckBox cbPrivacy, View view) {
        // Empty fields reach the listener as empty strings through getText, never as null.
        if (listener != null) {
            // 调用回调，将输入的账号密码和隐私协议勾选状态传递出去
            listener.onLogin(this, getText(edtAccount), getText(edtPassword), cbPrivacy.isChecked());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * 处理注册按钮点击事件
     */
    @SensorsDataInstrumented
    private void onRegisterClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onRegister();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 处理关闭按钮点击事件
     */
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        // Dismisses through onCancelled, then notifies the listener through onClose.
        onCancelled();
        if (listener != null) {
            listener.onClose();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates, so the base class still drops its dialog reference and the next show
        // rebuilds the dialog with empty fields.
        super.onDismiss(dialog);
    }

    /**
     * 登录弹窗事件监听接口
     */
    public interface LoginDialogListener extends BaseMinWidthDialog.MinWidthDialogListener {
        /**
         * 处理登录事件
         *
         * @param errorListener  登录失败
         * @param account        账号
         * @param password       密码
         * @param isAllowedPrivacy 是否同意隐私协议
         */
        void onLogin(LoginFailureListener errorListener, String account, String password, boolean isAllowedPrivacy);

        /**
         * 处理游客模式事件
         */
        void onTouristModeClick();

        /**
         * 处理注册事件
         */
        void onRegister();

        /**
         * 登录界面关闭回调
         */
        void onClose();
    }

    /**
     * Returns an empty string for a null or empty Editable, so an untouched field never yields
     * null.
     */
    private String getText(EditText editText) {
        final Editable edt = editText.getText();
        String edtStr = "";
        if (edt != null && edt.length() > 0) {
            edtStr = edt.toString();
        }
        return edtStr;
    }

    @Override
    public void onPasswordError() {
        // The message comes from a string resource read through the ad SDK's Application, so no
        // hosting activity is needed to look it up.
        String msg = SceneAdSdk.getApplication().getString(R.string.module_anti_addiction_dialog_login_password_error);
        LogUtils.logi("yzh", "onLoginFail " + msg);
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onPrivacyRejected() {
        String msg = SceneAdSdk.getApplication().getString(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error);
        LogUtils.logi("yzh", "onLoginFail " + msg);
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onCancelled() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onLoginCancelled() {
        // Handled like a plain cancel: the dialog is dismissed if it exists.
        onCancelled();
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        // Shows the failure text exactly as received, and the dialog stays open for another try.
        LogUtils.logi("yzh", "onLoginFail " + errorMsg);
        ToastHelper.getInstance().show(errorMsg);
    }
}
