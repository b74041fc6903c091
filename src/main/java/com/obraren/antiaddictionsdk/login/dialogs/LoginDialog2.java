/*
 * Login dialog that reads an account and an ID card number, checks them locally, and passes valid
 * input to a LoginListener along with itself, so the listener can report results back through the
 * toast callbacks below. initDialog wires the buttons and must run before any click. The tourist
 * button is shown only when the manager reports forced login. Each path through a click handler
 * records the click exactly once. The close button dismisses and notifies the listener, while
 * onCancelled and onLoginCancelled only dismiss.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.login.views.PrivacyCheckBox;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.text.ParseException;

import unnamed.IdCardValidator;
import unnamed.ToastHelper;

public class LoginDialog2 extends BaseAntiDialog implements LoginFailureListener, RegisterDialogListener {

    private LoginListener listener;

    /**
     * Stores the listener on the new instance; it may be null, and each handler then skips its
     * callbacks.
     */
    public static LoginDialog2 newInstance(LoginListener listener) {
        LoginDialog2 dialog = new LoginDialog2();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_login_by_type_2;
    }

    @Override
    protected void initDialog(View view) {
        // getInstance is cast to the concrete manager to reach isForceLogin.
        AntiAddictionManager manager = (AntiAddictionManager) AntiAddictionManager.getInstance();

        View touristModeBtn = view.findViewById(R.id.btn_tourist_mode);
        if (manager.isForceLogin()) {
            touristModeBtn.setVisibility(View.VISIBLE);
            touristModeBtn.setOnClickListener(this::onTouristClick);
        } else {
            touristModeBtn.setVisibility(View.GONE);
        }

        EditText accountEdit = view.findViewById(R.id.edt_account);
        EditText idCardEdit = view.findViewById(R.id.edt_card);
        PrivacyCheckBox checkBox = view.findViewById(R.id.checkbox);
        // The lambda captures the edit fields and checkbox, so their text is read when the button
        // is clicked, not at setup.
        view.findViewById(R.id.btn_register).setOnClickListener(v -> onLoginClick(accountEdit, idCardEdit, checkBox, v));
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        // The listener is also handed to the checkbox as its item click listener.
        checkBox.setItemClickListener(listener);
    }

    @SensorsDataInstrumented
    private void onTouristClick(View view) {
        // Dismisses before notifying, so the listener starts tourist mode with this dialog already
        // closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onTouristMode();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onLoginClick(EditText accountEdit, EditText idCardEdit, PrivacyCheckBox checkBox, View view) {
        // With no listener, the click only records the tracking event.
        if (listener != null) {
            String account = readText(accountEdit);
            String idCard = readText(idCardEdit);
            boolean isChecked = checkBox.isChecked();
            // An unchecked privacy box stops here with a toast, and no field is validated.
            if (isChecked) {
                String validateMsg = null;
                try {
                    // The validator returns a non-empty message for a bad number. A ParseException
                    // is turned into a fixed message instead of being rethrown.
                    validateMsg = IdCardValidator.validate(idCard);
                } catch (ParseException e) {
                    e.printStackTrace();
                    validateMsg = "身份证校验码无效，不是合法的身份证号码";
                }
                // Empty fields are checked after validation but win: with an empty account and ID
                // card "123", the user sees the invalid-input toast, not the ID card error.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(idCard)) {
                    onInvalidInput();
                    // Each early return records the click itself, because it skips the trailing
                    // tracking call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!TextUtils.isEmpty(validateMsg)) {
                    onIdCardError(validateMsg);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The dialog passes itself so the listener can report errors back through
                // onIdCardError, onPasswordError and the other callbacks.
                listener.onLogin(this, account, idCard);
            } else {
                onPrivacyRejected();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        // Dismisses first, then tells the listener that the user closed the dialog.
        onCancelled();
        if (listener != null) {
            listener.onClose();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private String readText(EditText editText) {
        final Editable editable = editText.getText();
        // Returns an empty string, never null, so the isEmpty checks treat missing text and
        // zero-length text alike.
        return editable == null || editable.length() <= 0 ? "" : editable.toString();
    }

    @Override
    public void onLoginCancelled() {
        // Cancelling from the listener side only dismisses; onClose is not called.
        onCancelled();
    }

    @Override
    public void onLoginFailed(String msg) {
        // The caller supplies the failure message, which is shown unchanged as a toast.
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onInvalidInput() {
        ToastHelper.getInstance().show(SceneAdSdk.getApplication().getResources().getString(R.string.module_anti_addiction_dialog_register_error_info));
    }

    @Override
    public void onRegistered() {
        //登录不存在重置
    }

    @Override
    public void onAccountError(String msg) {
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onPasswordError() {
        // The callback carries no text, so a fixed message is shown.
        ToastHelper.getInstance().show("姓名或者身份证输入错误");
    }

    @Override
    public void onIdCardError(String msg) {
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void onPrivacyRejected() {
        ToastHelper.getInstance().show(SceneAdSdk.getApplication().getResources().getString(R.string.module_anti_addiction_dialog_login_not_accept_privacy_error));
    }

    @Override
    public void onCancelled() {
        // Shared by onCloseClick and onLoginCancelled. It does not notify the listener.
        dialog.dismiss();
    }

    /**
     * Implemented by the caller. Because it extends MinWidthDialogListener, it can also be passed
     * to the privacy checkbox.
     */
    public interface LoginListener extends BaseMinWidthDialog.MinWidthDialogListener {
        void onTouristMode();

        void onLogin(RegisterDialogListener dialogListener, String account, String idCard);

        void onClose();
    }

}
