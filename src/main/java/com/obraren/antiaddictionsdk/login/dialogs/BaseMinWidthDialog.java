/*
 * DialogFragment base that applies a titleless, minimum-width Holo dialog theme and blocks
 * cancelling. Its isShown flag records whether it has been handed to a FragmentManager, so
 * repeated show calls don't add it twice, and dismissing resets that flag. The remaining overrides
 * pass fragment lifecycle and visibility changes to the analytics helper after the normal
 * handling.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseMinWidthDialog extends DialogFragment {
    /**
     * 判断当前fragment是否有被添加到FragmentManager中
     */
    private boolean isShown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        setCancelable(false);
    }

    protected void setTransparentBackground() {
        // Does nothing until the fragment's dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // The flag is set after super.show, so a second call while the dialog is showing returns
        // without adding the fragment again.
        if (isShown) return;
        super.show(manager, tag);
        isShown = true;
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // 已经显示时只提交事务
        if (isShown) {
            // Commits whatever the caller put in the transaction without adding this fragment
            // again, and returns that commit's id.
            return transaction.commit();
        }
        isShown = true;
        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after dismissal so the same fragment object can be shown again.
        isShown = false;
    }

    /**
     * 判断当前fragment是否有被添加到FragmentManager中
     */
    public boolean isShown() {
        return isShown;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Click targets for the agreement and policy links; LoginDialogListener extends this and is
     * handed to the privacy checkbox.
     */
    public interface MinWidthDialogListener {
        void onAgreementClick();

        void onPolicyClick();
    }
}
