/*
 * Two-button dialog in which each button dismisses the dialog and then calls one of the two
 * TouristModeListener callbacks. The listener may be null, and either button then only dismisses
 * and records the click. Neither choice leaves the dialog open, and tracking always comes last.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;

public class TouristModeDialog extends BaseAntiDialog {

    private TouristModeListener listener;

    /**
     * Stores the listener used by both handlers; no other state is set before initDialog.
     */
    public static TouristModeDialog newInstance(TouristModeListener listener) {
        TouristModeDialog dialog = new TouristModeDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_tourist_mode;
    }

    @Override
    protected void initDialog(View view) {
        view.findViewById(R.id.btn_tourist_mode).setOnClickListener(this::onBackToLoginClick);
        view.findViewById(R.id.btn_tourist_go_login).setOnClickListener(this::onEnterAsTouristClick);
    }

    @SensorsDataInstrumented
    private void onBackToLoginClick(View view) {
        // Dismisses before notifying, so the listener acts after this dialog is closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onBackToLogin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEnterAsTouristClick(View view) {
        // Dismisses first, so this dialog is closed before onEnterAsTourist starts the tourist
        // session.
        dialog.dismiss();
        if (listener != null) {
            listener.onEnterAsTourist();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * After dismissing, each button calls exactly one of these methods when a listener is set.
     */
    public interface TouristModeListener {
        void onBackToLogin();

        void onEnterAsTourist();
    }

}
