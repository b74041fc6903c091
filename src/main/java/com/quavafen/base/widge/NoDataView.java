/*
 * A frame with one centred text view: setState picks the loading or failure message, shows the
 * view while either flag is set and hides it otherwise.
 */
package com.quavafen.base.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers a screen while its data loads, or when loading failed; hidden otherwise.
 */
public class NoDataView extends FrameLayout {

    private final TextView message;

    public NoDataView(Context context) {
        // Delegates so the message view is created on both construction paths.
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new TextView(context);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Loading wins over the error. */
    public void setState(boolean loading, boolean error) {
        if (loading) {
            message.setText("加载中...");
        } else if (error) {
            message.setText("加载失败，请稍后重试");
        }
        // When both flags are false the text keeps its old value, but the view is gone, so that
        // text is not seen.
        setVisibility(loading || error ? VISIBLE : GONE);
    }
}
