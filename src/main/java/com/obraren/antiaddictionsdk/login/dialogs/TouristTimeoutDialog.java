/*
 * Two-button dialog in which each button dismisses the dialog and then calls onExit or
 * onGoRegister on the listener, so neither choice leaves it open. With a null listener, either
 * button only dismisses and records the click. Both handlers record the click last.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;

public class TouristTimeoutDialog extends BaseAntiDialog {

    private TouristTimeoutListener listener;

    /**
     * Stores the listener; nothing else is configured before initDialog runs.
     */
    public static TouristTimeoutDialog newInstance(TouristTimeoutListener listener) {
        TouristTimeoutDialog dialog = new TouristTimeoutDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_tourist_timeout_mode;
    }

    @Override
    protected void initDialog(View view) {
        view.findViewById(R.id.btn_tourist_exit).setOnClickListener(this::onExitClick);
        view.findViewById(R.id.btn_tourist_go_register).setOnClickListener(this::onGoRegisterClick);
    }

    @SensorsDataInstrumented
    private void onExitClick(View view) {
        // Dismissal comes before onExit, so the listener acts with the dialog already closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onGoRegisterClick(View view) {
        // Same order as onExitClick: close first, then let the listener move on to registration.
        dialog.dismiss();
        if (listener != null) {
            listener.onGoRegister();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface TouristTimeoutListener {
        void onExit();

        void onGoRegister();
    }

}
