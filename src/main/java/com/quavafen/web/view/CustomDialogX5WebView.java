/*
 * A com.tencent.smtt.sdk.WebView subclass that sizes itself to its page and decides, per touch
 * event, whether its parent may intercept. Page script calls back through the "MyApp" bridge that
 * every constructor registers. requestResize injects a script, and resize turns the reported body
 * size into device pixels and stores it in webViewWidth and webViewHeight. The layout pass that
 * follows reaches onMeasure, which caps both dimensions to those sizes while fitContent is set.
 * Both scroll hooks report the vertical offset to an optional callback and switch an optional
 * SmartRefreshLayout on or off.
 */
package com.quavafen.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quavafen.base.utils.ThreadUtils;
import com.tencent.smtt.sdk.WebView;

import unnamed.DebugLog;

public class CustomDialogX5WebView extends WebView {


    /**
     * When false, both scroll hooks leave swipeLayout untouched, though the scroll callback still
     * fires.
     */
    private boolean enableSwipe = true;

    /**
     * Optional; while null, the scroll hooks skip the enable and disable logic.
     */
    private SmartRefreshLayout swipeLayout;
    /**
     * Position of the previous touch event, rewritten after every event, so each ACTION_MOVE is
     * compared with the event just before it rather than with the down point.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Public switch read by onMeasure: when false, the parent's measure specs pass through even
     * after resize has stored a size.
     */
    public boolean fitContent=true;
    private  OnScrollChangedCallback onScrollChangedCallback;
    public CustomDialogX5WebView(Context context) {
        super(context);
        // Exposes this object to page script as window.MyApp, which is how the script from
        // requestResize reaches resize.
        addJavascriptInterface(this, "MyApp");
    }

    public CustomDialogX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "MyApp");
    }

    public CustomDialogX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addJavascriptInterface(this, "MyApp");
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
     * Runs the same logic as onScrollChanged but also toggles setEnableRefresh. Pull-to-refresh is
     * on only while the page is at the very top (scrollY 0), and load-more is always off.
     */
    @Override
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.super_onScrollChanged(l, t, oldl, oldt);
        // The offset comes from getWebScrollY, not from the t argument.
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
        // Same as super_onScrollChanged except that the refresh flag is left as it was; only the
        // layout's enabled state and load-more are set.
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
        // Truncated to whole pixels, so movement of less than a pixel between events reads as 0.
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //按下时，父控件不要拦截touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: previous event at (100,200), this one at (130,210). deltaX 30 exceeds
                // deltaY 10, so the move counts as horizontal and the parent is kept from
                // intercepting. At (105,240) it is vertical and the parent may intercept. Equal
                // deltas match neither branch and leave the earlier request in force.
                int deltaX = currentX - lastTouchX;
                int deltaY = currentY - lastTouchY;
                Log.d("MotionEvent","webview滑动"+getWebScrollY());
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    //判断为左右滑动
                    getParent().
                            requestDisallowInterceptTouchEvent(true);
                    Log.i("MotionEvent", "dispatchTouchEvent: 左右滑动");
                } else if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    //判断为上下滑动
                    float webcontent=getContentHeight()*getScale();
                    // webcontent and webnow only feed the log lines below; they play no part in
                    // the intercept decision.
                    float webnow=getHeight() + getScrollY();
                    Log.i("Don","super_onScrollChanged webcontent: "+webcontent);
                    Log.i("Don","super_onScrollChanged webnow: "+webnow);
                    // A mostly vertical move hands intercept permission back to the parent.
                    getParent().
                            requestDisallowInterceptTouchEvent(false);
                    Log.i("MotionEvent", "dispatchTouchEvent: 上下滑动");
                }
                break;
            // Lifting the finger releases the disallow request made on down or on a horizontal
            // move.
            case MotionEvent.ACTION_UP:
                getParent().
                        requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Stored after the switch so that the deltas above use the previous event's position.
        lastTouchX = currentX;
        lastTouchY = currentY;
        // The event always reaches the WebView itself; only the parent's intercept permission
        // changes.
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
     * This page's measured size. Zero means not measured yet and turns fit-to-content off in
     * onMeasure.
     */
    public int webViewHeight,webViewWidth;
    /**
     * Needs JavaScript enabled. The page reports document.body's bounding-rect width and height,
     * in CSS pixels, back through MyApp.resize.
     */
    public void requestResize() {
        loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().width,document.body.getBoundingClientRect().height)");
    }
    /**
     * Called from page script. The update is wrapped in a Runnable and passed to
     * ThreadUtils.runInUIThread, because it writes the size fields and replaces the layout params.
     */
    @JavascriptInterface
    public void resize(final float width, final float height) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Don","height run: "+height);
                // CSS pixels times display density, truncated: a 360 x 600 body at density 3.0
                // becomes 1080 x 1800.
                webViewHeight = (int) (height * getResources().getDisplayMetrics().density);
                webViewWidth = (int) (width  * getResources().getDisplayMetrics().density);
                Log.i("Don","final height run: "+webViewHeight);
                Log.i("Don","final width run: "+webViewWidth);
                Log.i("Don",  "run: 屏幕宽度"+getResources().getDisplayMetrics().widthPixels);
                Log.i("Don",  "run: 屏幕高度"+getResources().getDisplayMetrics().heightPixels);
                // Replacing the layout params requests a new layout, so onMeasure runs next with
                // the stored size.
                setLayoutParams(new LinearLayout.LayoutParams(webViewWidth, webViewHeight));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //mode 共有三种情况，取值分别为  MeasureSpec.UNSPECIFIED: MeasureSpec.EXACTLY,MeasureSpec.AT_MOST
        //MeasureSpec.UNSPECIFIED 未指明
        //MeasureSpec.AT_MOST 上限为size
        //MeasureSpec.EXACTLY 精确值为size
        Log.i("Don","onMeasure "+
                "widthmode : "+MeasureSpec.getMode(widthMeasureSpec)+
                "\nheightmode:"+MeasureSpec.getMode(heightMeasureSpec));
        Log.i("Don","onMeasure "+
                "widthSize : "+MeasureSpec.getSize(widthMeasureSpec)+
                "\nheightSize:"+MeasureSpec.getSize(heightMeasureSpec));
        // Example: after resize stored 1080 x 1800, a parent offering EXACTLY 1080 x 2200 is
        // replaced by AT_MOST 1080 and AT_MOST 1800, so the view is no taller than the page. The
        // parent's own sizes are discarded here, and a stored width of 0 caps the width at 0.
        if (fitContent&&webViewHeight != 0) {
            Log.i("Don", "GlobalVariables4Tool.webviewHeight=:" + webViewHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(webViewHeight,MeasureSpec.AT_MOST);
            widthMeasureSpec=MeasureSpec.makeMeasureSpec(webViewWidth, MeasureSpec.AT_MOST);

            Log.i("Don", "onMeasure heightSpec:" + MeasureSpec.getSize(heightMeasureSpec));
            Log.i("Don", "onMeasure widthSpec:" + MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Before resize (height 0), or with fitContent off, the parent's specs are used
            // unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
