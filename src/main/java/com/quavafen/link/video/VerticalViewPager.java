/*
 * A ViewPager that pages vertically. A page transformer cancels each page's horizontal slide and
 * moves it by its height instead, and touch events have x and y swapped, scaled to the view's
 * size, before the base class handles them. Gesture paging can be locked while nextPage still
 * advances, and a listener keeps the scroll state, which ViewPager keeps private.
 */
package com.quavafen.link.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * description ：竖向翻页的ViewPager，可锁定手势滑动
 */
public class VerticalViewPager extends ViewPager {

    //是否允许手势滑动
    private boolean isCanScroll = true;
    //当前滑动状态（ViewPager不公开）
    private int scrollState = SCROLL_STATE_IDLE;

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Pages are laid out side by side as usual and moved onto one column by the transformer.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // position is the page's offset in pages from the current one; at position 1 the
                // page is moved back one width onto the current column and down one height, so it
                // sits just below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public void setIsCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * 翻到下一页，最后一页时不动；不受手势锁定影响
     */
    public void nextPage() {
        PagerAdapter adapter = getAdapter();
        int next = getCurrentItem() + 1;
        if (adapter != null && next < adapter.getCount()) {
            setCurrentItem(next, true);
        }
    }

    /**
     * 交换触摸坐标的x、y，让竖向手势按横向处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // y across the height becomes x across the width and the other way round; on a
            // 1080x1920 view, (0, 960) becomes (540, 0), so a downward swipe reads as a horizontal
            // one. A view with no size yet is left alone to avoid dividing by zero.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, touches are neither intercepted nor handled, so no page drag starts and the
        // children still get the events.
        if (!isCanScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping twice restores the original point, so a child that receives this event when it
        // is not intercepted gets its true coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
