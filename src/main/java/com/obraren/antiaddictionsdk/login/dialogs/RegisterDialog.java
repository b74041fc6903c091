/*
 * Registration dialog that reads real name, ID card, account, password, repeated password and the
 * privacy checkbox, and forwards them all unchecked to a RegisterListener along with itself. The
 * listener does the validation and reports back through the RegisterDialogListener methods here,
 * each shown as a toast. initDialog stores the field views that onRegisterClick reads, so it must
 * run before any click. With a listener set, the close button and the back key both dismiss and
 * call onCancel, while onCancelled only dismisses.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.views.PrivacyCheckBox;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import unnamed.ToastHelper;

public class RegisterDialog extends BaseAntiDialog implements DialogInterface.OnDismissListener, RegisterDialogListener {

    /**
     * View references are filled in initDialog and read on each register click.
     */
    private EditText realNameEdit;
    private EditText idCardEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText passwordConfirmEdit;
    private PrivacyCheckBox privacyCheckBox;

    private RegisterListener listener;

    public static BaseAntiDialog newInstance(RegisterListener listener) {
        RegisterDialog dialog = new RegisterDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_register;
    }

    @Override
    protected void initDialog(View view) {
        realNameEdit = view.findViewById(R.id.edt_real_name);
        idCardEdit = view.findViewById(R.id.edt_ID);
        accountEdit = view.findViewById(R.id.edt_account);
        passwordEdit = view.findViewById(R.id.edt_password); //密码
        passwordConfirmEdit = view.findViewById(R.id.edt_password_confirm); //重复密码
        privacyCheckBox = view.findViewById(R.id.checkbox); //隐私协议
        view.findViewById(R.id.btn_register).setOnClickListener(this::onRegisterClick); //注册
        // Back key handling goes on the dialog itself, because it is not a view click.
        dialog.setOnKeyListener(this::onKey);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick); //关闭

        privacyCheckBox.setItemClickListener(listener); //协议点击监听
    }

    @SensorsDataInstrumented
    private void onRegisterClick(View v) {
        if (listener != null) {
            String realName = readText(realNameEdit);
            String idCard = readText(idCardEdit);
            String account = readText(accountEdit);
            String password = readText(passwordEdit);
            String passwordConfirm = readText(passwordConfirmEdit);
            boolean isChecked = privacyCheckBox.isChecked();
            // Empty fields arrive as empty strings and an unchecked box as false; rejecting them
            // is left to the listener.
            listener.onRegister(this, realName, idCard, account, password, passwordConfirm, isChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null){
            // Removing the key listener first keeps any further back key event from reaching this
            // handler and calling onCancel again.
            this.dialog.setOnKeyListener(null);
            this.dialog.dismiss();
            listener.onCancel();
        }
        // Returning false leaves the event unconsumed, so default back handling still runs.
        // Without a listener, that default handling is all that happens.
        return false;
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String readText(EditText editText) {
        final Editable editable = editText.getText();
        // Returns an empty string, never null, so the listener always gets non-null strings.
        return editable == null || editable.length() <= 0 ? "" : editable.toString();
    }

    @Override
    public void onInvalidInput() {
        ToastHelper.getInstance().show(SceneAdSdk.getApplication().getString(R.string.module_anti_addiction_dialog_register_error_info));
    }

    @Override
    public void onAccountError(String msg) {
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onRegistered() {
        // Registration succeeded; it shows a success toast and does not clear the fields.
        Toast.makeText(SceneAdSdk.getApplication(), R.string.module_anti_addiction_dialog_register_success,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onIdCardError(String msg) {
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onCancelled() {
        // Dismisses without calling onCancel, unlike the close button and the back key.
        dialog.dismiss();
    }

    @Override
    public void onPrivacyRejected() {
        ToastHelper.getInstance().show(SceneAdSdk.getApplication().getResources().getString(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error));
    }

    public interface RegisterListener extends BaseMinWidthDialog.MinWidthDialogListener {

        void onRegister(RegisterDialogListener dialogListener, String realName, String idCard, String account, String password,
                        String passwordRepeat,
                        boolean isChecked);

        void onCancel();
    }

}
