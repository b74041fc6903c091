/*
 * A com.tencent.smtt.sdk.WebView subclass that grows to its page's height and lets its parent take
 * vertical drags at scroll boundaries. Each constructor registers the "MyApp" bridge, so the
 * script from requestResize can call resize. resize stores the body height in device pixels in
 * webViewHeight and sets layout params as wide as the screen. onMeasure then caps the height to
 * that value while fitContent holds. dispatchTouchEvent weighs the drag from the down point
 * against the scroll offset and webViewHeight to pick who handles it, and both scroll hooks feed
 * an optional callback and SmartRefreshLayout.
 */
package com.quavafen.web.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavafen.base.utils.ViewUtil;
import com.tencent.smtt.sdk.WebView;

import unnamed.DebugLog;

public class CustomX5WebView extends WebView {


    private boolean enableSwipe = true;

    private SmartRefreshLayout swipeLayout;
    /**
     * Position of the last ACTION_DOWN; every move is measured from here, not from the previous
     * event.
     */
    private float downX;
    private float downY;
    public boolean fitContent=true;
    /**
     * Display height in pixels. It is read once at construction and never reassigned, so it does
     * not follow later display changes.
     */
    private int screenHeight;
    private  OnScrollChangedCallback onScrollChangedCallback;
    public CustomX5WebView(Context context) {
        super(context);
        // Registers this object as window.MyApp so that the script injected by requestResize can
        // call resize.
        addJavascriptInterface(this, "MyApp");
        // Screen height is read once here and later compared with webViewHeight.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public CustomX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "MyApp");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public CustomX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(this, "MyApp");
        screenHeight = getResources().getDisplayMetrics().heightPixels;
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
     * Only at offset 0 are the refresh layout and its refresh enabled; any other offset disables
     * both. Load-more is forced off either way.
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
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Mirrors super_onScrollChanged but leaves the refresh flag alone.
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
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //按下时，希望父控件和子控件都不要拦截事件
                getParent().
                    requestDisallowInterceptTouchEvent(true);
                // Kept as floats; move positions are truncated to int before the distance is
                // taken.
                downX=event.getX();
                downY=event.getY();
                Log.e("MotionEvent","webview按下");
                break;
            // Nothing is reset on up, so the last intercept request made during the move stays as
            // set.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX= (int) event.getX();
                int moveY= (int) event.getY();
                // Distances are down minus current, so dragging the finger upward gives a positive
                // disY. Example: down at (100,500), move to (110,300) gives disX -10 and disY 200,
                // a vertical drag.
                int disX= (int) (downX-moveX);
                int disY= (int) (downY-moveY);
                // For a vertical drag: at offset 0 the parent may intercept whatever webViewHeight
                // is, since the first two cases cover both sides of screenHeight. A positive
                // offset at or beyond webViewHeight also frees the parent, and a positive offset
                // below it keeps the gesture here. A negative offset matches no case and leaves
                // the earlier request. Until resize runs, webViewHeight is 0, so any positive
                // offset frees the parent.
                int scrolly=getWebScrollY();
                Log.i("MotionEvent", "dispatchTouchEvent: mScroolY:" + scrolly);
                //判断为上下滑动
                if(Math.abs(disY)>=Math.abs(disX)){
                    //如果webview的高度小于等于屏幕高度
                    if(webViewHeight<=screenHeight&&scrolly==0){
                        Log.i("MotionEvent", "dispatchTouchEvent: webview外部滑动");
                        getParent().
                                requestDisallowInterceptTouchEvent(false);
                    }else if(webViewHeight>screenHeight&&scrolly==0){
                        Log.i("MotionEvent", "dispatchTouchEvent: webview外部滑动");
                        getParent().
                                requestDisallowInterceptTouchEvent(false);
                    }else if(scrolly>0&&scrolly>=webViewHeight){
                        Log.i("MotionEvent", "dispatchTouchEvent: webview外部滑动");
                        getParent().
                                requestDisallowInterceptTouchEvent(false);
                    }
                    else if(scrolly>0&&scrolly<webViewHeight){
                        Log.i("MotionEvent", "dispatchTouchEvent: webview内部滑动");
                        getParent().
                                requestDisallowInterceptTouchEvent(true);
                    }
                }else {
                    // Mostly horizontal drags (|disX| greater than |disY|) always stay with the
                    // WebView; ties were already counted as vertical above.
                    Log.i("MotionEvent", "dispatchTouchEvent: webview内部滑动");
                    getParent().
                            requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The event is always passed on to the WebView, whatever intercept request was made.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.log("onAttachedToWindow");
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * This page's content height. Zero disables fit-to-content in onMeasure.
     */
    public int webViewHeight;
    /**
     * Reports only the body height in CSS pixels; JavaScript must be enabled on this view.
     */
    public void requestResize() {
        loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
    }
    /**
     * Called from page script. getContext() must be an Activity or the cast throws a
     * ClassCastException; runOnUiThread then applies the update on the UI thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Don","height run: "+height);
                Log.i("Don","dip4height run: "+(float)ViewUtil.px2dp(height));
                Log.i("Don","density height run:"+height * getResources().getDisplayMetrics().density);
                // CSS pixels times density, truncated: 800 at density 2.0 gives 1600. The px2dp
                // value above is only logged.
                webViewHeight =(int) (height * getResources().getDisplayMetrics().density);
                Log.i("Don","finalheight run: "+webViewHeight);
                Log.i("Don",  "run: 屏幕宽度"+getResources().getDisplayMetrics().widthPixels);
                Log.i("Don",  "run: 屏幕高度"+getResources().getDisplayMetrics().heightPixels);
                // Width is set to the display width in pixels, not the page width. The new params
                // trigger a layout pass that reaches onMeasure.
                setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, webViewHeight));
            }
        });
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With fitContent on and a height stored, the height spec becomes AT_MOST webViewHeight
        // (for example AT_MOST 1600), discarding the parent's height constraint. The width spec
        // stays as the parent gave it.
        if (fitContent&&webViewHeight != 0) {
            Log.i("Don", "GlobalVariables4Tool.webviewHeight=:" + webViewHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(webViewHeight, MeasureSpec.AT_MOST);

            Log.i("Don", "onMeasure" + MeasureSpec.getSize(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With height 0 (no resize yet) or fitContent off, the parent's specs are used
            // unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
