/*
 * A horizontal row made of a checkbox carrying the prefix text, then two clickable link texts.
 * Taps on either link go to the single listener set through setItemClickListener, and isChecked
 * reports only the checkbox state.
 */
package com.obraren.antiaddictionsdk.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.dialogs.BaseMinWidthDialog;

/**
 * 隐私协议勾选框：勾选框加上《用户协议》《隐私政策》两个链接，链接点击交给设置的监听
 */
public class PrivacyCheckBox extends LinearLayout {

    private final CheckBox checkBox;
    /**
     * May stay null; link taps are then ignored rather than failing.
     */
    private BaseMinWidthDialog.MinWidthDialogListener itemClickListener;

    public PrivacyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.cb_privacy);
        checkBox.setText(R.string.module_anti_addiction_privacy_prefix);
        addView(checkBox);
        // Views are added in this order, so the row reads checkbox, agreement link, policy link.
        addView(newLink(R.id.tv_agreement, R.string.module_anti_addiction_privacy_agreement));
        addView(newLink(R.id.tv_policy, R.string.module_anti_addiction_privacy_policy));
    }

    private TextView newLink(int id, int textRes) {
        TextView link = new TextView(getContext());
        link.setId(id);
        link.setText(textRes);
        link.setTextColor(Color.rgb(0x1E, 0x6F, 0xD9));
        // The lambda captures id, so one click handler serves both links and picks the callback by
        // which id it was built with.
        link.setOnClickListener(v -> {
            if (itemClickListener == null) {
                return;
            }
            if (id == R.id.tv_agreement) {
                itemClickListener.onAgreementClick();
            } else {
                itemClickListener.onPolicyClick();
            }
        });
        return link;
    }

    public void setItemClickListener(BaseMinWidthDialog.MinWidthDialogListener listener) {
        itemClickListener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
