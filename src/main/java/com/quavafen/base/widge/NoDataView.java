package com.quavafen.base.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavafen.link.R;

/**
 * Covers a page while its data loads (spinner and text) or after loading failed (error text);
 * gone otherwise.
 */
public class NoDataView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.no_data_text));
        addView(textView);
    }

    public void setState(boolean loading, boolean error) {
        if (!loading && !error) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(loading ? R.string.no_data_loading : R.string.no_data_error);
    }
}
