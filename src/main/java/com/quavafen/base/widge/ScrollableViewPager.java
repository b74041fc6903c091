/*
 * Adds only the two standard constructors, so it behaves exactly like a plain ViewPager, swiping
 * included.
 */
package com.quavafen.base.widge;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the main screen.
 */
public class ScrollableViewPager extends ViewPager {

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
