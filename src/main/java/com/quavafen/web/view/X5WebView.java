/*
 * A com.tencent.smtt.sdk.WebView subclass that filters touches by region and ties pull-to-refresh
 * to the scroll position. dispatchTouchEvent first drops touches inside the single rectangle set
 * by setNotTouchRect. Then, if setNotTouchSize has filled the rectangle list, it passes on only
 * touches inside one of those; both checks run per event in view coordinates. The two scroll hooks
 * report getWebScrollY to an optional callback and enable an optional SmartRefreshLayout only at
 * offset 0.
 */
package com.quavafen.web.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavafen.base.utils.PxUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class X5WebView extends WebView {

    private boolean enableSwipe = true;

    private SmartRefreshLayout swipeLayout;
    private  OnScrollChangedCallback onScrollChangedCallback;
    /**
     * Single region in view pixels whose touches are dropped; null until setNotTouchRect is first
     * called.
     */
    private RectF notTouchRect;
    /**
     * Filled by setNotTouchSize; while it is empty, dispatchTouchEvent skips the list check.
     */
    private ArrayList<RectF> notTouchRects = new ArrayList<>();


    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableSwipe() {
        return enableSwipe;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public SmartRefreshLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void setSwipeLayout(SmartRefreshLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
    }

    /**
     * Enables the refresh layout and its refresh only at offset 0, disables both otherwise, and
     * keeps load-more off.
     */
    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.super_onScrollChanged(l, t, oldl, oldt);
        int scrollY = getWebScrollY();
        if (onScrollChangedCallback != null)
            onScrollChangedCallback.onScroll(scrollY);
        if (swipeLayout != null && enableSwipe) {
            if (scrollY == 0) {
                swipeLayout.setEnabled(true);
                swipeLayout.setEnableRefresh(true);
                swipeLayout.setEnableLoadMore(false);
            } else {
                swipeLayout.setEnableRefresh(false);
                swipeLayout.setEnabled(false);
                swipeLayout.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; if that happens on ACTION_DOWN, this view
        // gets no further events of that gesture. Each event is tested on its own, so a drag that
        // moves into the region loses its later events.
        if(notTouchRect != null && notTouchRect.contains(event.getX(), event.getY())){
            return false;
        }
        // when rects are set, only touches inside one of them reach the page
        if(notTouchRects.size()>0){
            // Example: with one rect spanning (0,1600) to (500,1900), a touch at (200,1700)
            // reaches the page and one at (200,1000) is dropped.
            boolean canTouch = false;
            for(RectF rectF:notTouchRects){
                if(rectF.contains(event.getX(), event.getY())){
                    canTouch = true;
                    break;
                }
            }
            if(canTouch){
                return super.dispatchTouchEvent(event);
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Like super_onScrollChanged but without touching the refresh flag.
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollY = getWebScrollY();
        if (onScrollChangedCallback != null)
            onScrollChangedCallback.onScroll(scrollY);
        if (swipeLayout != null && enableSwipe) {
            if (scrollY == 0) {
                swipeLayout.setEnabled(true);
                swipeLayout.setEnableLoadMore(false);
            } else {
                swipeLayout.setEnabled(false);
                swipeLayout.setEnableLoadMore(false);
            }
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Takes pixel values as given, with (x, y) as the top-left corner. The RectF is reused, so
     * each call replaces the previous region.
     */
    public void setNotTouchRect(int xInDpPX, int yInDpPX, int widthInDpPX, int heightInDpPX) {
        if(notTouchRect == null){
            notTouchRect = new RectF();
        }
        notTouchRect.set(xInDpPX, yInDpPX, xInDpPX+widthInDpPX, yInDpPX+heightInDpPX);
    }

    /**
     * Rebuilds the region list from a JSON array of objects with x, y, width and height, where a
     * missing key reads as 0. Each value passes through PxUtils.dip2px before use.
     */
    public void setNotTouchSize(JSONArray rects) {
        if (notTouchRects != null) {
            notTouchRects.clear();
        }
        Context context = getContext();

        // A null array, or an element that is not a JSONObject, raises an exception that is caught
        // silently; rects added before the failure stay in the list.
        try {
            for (int i = 0; i < rects.length(); i++) {
                JSONObject jsonObject = (JSONObject) rects.get(i);
                int xInDpPX = jsonObject.optInt("x");
                xInDpPX = PxUtils.dip2px(context, xInDpPX);
                int yInDpPX = jsonObject.optInt("y");
                // y is measured from the bottom of the view
                yInDpPX = getHeight() - PxUtils.dip2px(context, yInDpPX);
                int widthInDpPX = jsonObject.optInt("width");
                widthInDpPX = PxUtils.dip2px(context, widthInDpPX);
                int heightInDpPX = jsonObject.optInt("height");
                heightInDpPX = PxUtils.dip2px(context, heightInDpPX);
                // Example: view height 2000, converted y 100 and converted height 300 give a rect
                // from top 1600 to bottom 1900. Before layout, getHeight() is 0, so the same input
                // gives top -400 and bottom -100, above the view.
                RectF rect = new RectF(xInDpPX, yInDpPX-heightInDpPX, xInDpPX + widthInDpPX, yInDpPX);
                notTouchRects.add(rect);
            }
        } catch (Exception e) {
        }
    }

}
