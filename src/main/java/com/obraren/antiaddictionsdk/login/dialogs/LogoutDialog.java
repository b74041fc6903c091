/*
 * Logout confirmation dialog. Cancel only dismisses, while confirm dismisses and then calls the
 * listener's onLogout. Both handlers record the click after acting.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;

public class LogoutDialog extends BaseAntiDialog {

    private LogoutListener listener;

    /**
     * Returns the base type. The listener may be null, and confirming then only dismisses.
     */
    public static BaseAntiDialog newInstance(LogoutListener listener) {
        LogoutDialog dialog = new LogoutDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_logout;
    }

    @Override
    protected void initDialog(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        // No listener callback runs here, so the caller is not told about a cancel.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onLogout();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface LogoutListener {
        void onLogout();
    }

}
