/*
 * Full-screen result dialog for a level. The success flag given at construction picks the
 * background, the message, the three star states and the second button's label in bindViews. In
 * onClick it also decides whether that button reports onNextLevel or onRetry to the listener
 * before the dialog closes.
 */
package com.quavafen.link.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseDialog;
import com.quavafen.link.R;

public class InventedDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed for the dialog's lifetime, since there is no setter; a different outcome needs a new
     * dialog.
     */
    private boolean success;
    private View contentView;
    private TextView tipsView;
    private Button backButton, againButton;

    private ResultListener listener;

    public InventedDialog(Context context, boolean success) {
        super(context);
        this.success = success;
    }

    public InventedDialog(Context context, int themeResId, boolean success) {
        super(context, themeResId);
        this.success = success;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invented_dialog);
        bindViews();
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void bindViews() {
        contentView = findViewById(R.id.dialog_content);
        backButton = findViewById(R.id.back);
        againButton = findViewById(R.id.again);
        tipsView = findViewById(R.id.dialog_tips);

        backButton.setOnClickListener(this);
        againButton.setOnClickListener(this);

        if (success) {
            contentView.setBackgroundResource(R.drawable.invented_success_bg);
            tipsView.setText("太棒了，你打败了99.9%的同龄人");
            // Stars are set to selected on success and cleared on failure, so their selected state
            // carries the result.
            findViewById(R.id.star1).setSelected(true);
            findViewById(R.id.star2).setSelected(true);
            findViewById(R.id.star3).setSelected(true);
            againButton.setText("下一关");
        } else {
            contentView.setBackgroundResource(R.drawable.invented_failed_bg);
            tipsView.setText("不要气馁，再来一次吧");
            findViewById(R.id.star1).setSelected(false);
            findViewById(R.id.star2).setSelected(false);
            findViewById(R.id.star3).setSelected(false);
            againButton.setText("再来一次");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            dismiss();
        } else if (v.getId() == R.id.again) {
            // The listener is optional; without one, the button only closes the dialog.
            if (success) {
                if (listener != null) {
                    listener.onNextLevel();
                }
            } else {
                if (listener != null) {
                    listener.onRetry();
                }
            }
            dismiss();
        }
        // Click tracking runs for every click, including views other than back and again.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The empty body ignores the back key, so the dialog closes only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    public interface ResultListener {
        void onRetry();

        void onNextLevel();
    }
}
