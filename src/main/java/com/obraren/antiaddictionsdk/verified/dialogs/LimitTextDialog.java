/*
 * Builds a one-button text dialog whose content and button label come from hooks that subclasses
 * supply. When initDialog runs, it finds the content and button views in the shared layout and
 * fills them from getContentText and getButtonText. A button press dismisses the dialog first. It
 * then runs any listener a subclass set through setClickListener, and finally reports the click to
 * Sensors Data.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.dialogs.BaseAntiDialog;

public abstract class LimitTextDialog extends BaseAntiDialog {
    private TextView mContentView;
    private TextView mConfirButton;
    private View.OnClickListener mClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.antiaddiction_dialog_base_content;
    }

    @Override
    protected void initDialog(View rootView) {
        mContentView = rootView.findViewById(R.id.tv_content);
        mConfirButton = rootView.findViewById(R.id.tv_btn);
        String text = getContentText();
        // A null result keeps whatever text the layout already shows; the same applies to the
        // button text below.
        if (null != text) {
            mContentView.setText(text);
        }

        String buttonText = getButtonText();
        if (null != buttonText) {
            mConfirButton.setText(buttonText);
        }

        mConfirButton.setOnClickListener(v -> onConfirmClick(v));
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dialog.dismiss();
        if (null != mClickListener) {
            mClickListener.onClick(view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The listener is read only when the button is pressed, so setting it at any time before a
     * click works; null means a press only dismisses.
     */
    protected void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置需要显示的内容
     */
    protected abstract String getContentText();

    /**
     * 获取按钮的文本
     */
    protected abstract String getButtonText();
}
