package com.quavafen.base.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The app's plain title bar; screens lay out its contents themselves.
 */
public class CommonNorToolbar extends RelativeLayout {

    public CommonNorToolbar(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this constructor for the toolbar in XML.
     */
    public CommonNorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNorToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
