/*
 * Lets a container be dragged vertically once canDrag is set. dispatchTouchEvent first passes each
 * event to the children, then records the down point. On moves beyond a 10dp slop, it shifts the
 * view by the vertical offset, clamped to the screen size read in onMeasure. The new top goes into
 * both topMargin and an immediate layout call.
 */
package com.quavafen.link.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavafen.base.utils.DrawUtil;
import com.quavafen.base.utils.PxUtils;

public class DragView extends RelativeLayout {
    private Context context;
    private boolean dragging = false;
    /**
     * Down point in the view's own coordinates. Because the view moves with the finger, a later
     * getY minus downY is the step since the last relayout.
     */
    private float downX, downY;
    private int screenWidth, screenHeight;
    private int viewWidth, viewHeight;
    private float touchSlop;
    private int activePointerId = -1;
    private boolean canDrag = false;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        screenWidth = DrawUtil.getsWidthPixels(context);
        screenHeight = DrawUtil.getsHeightPixels(context);
        touchSlop = PxUtils.dip2px(context, 10f);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children receive each event first, so their clicks keep working. Their result is
        // ignored, and true is returned below so this view keeps getting the rest of the gesture.
        super.dispatchTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float offsetY = event.getY() - this.downY;
                // Only vertical movement is applied. The horizontal position stays at getLeft and
                // is pulled back only when it is already outside the screen.
                if (canDrag && Math.abs(offsetY) > touchSlop) {
                    dragging = true;
                    int startX = DragView.this.getLeft();
                    int endX = startX + viewWidth;
                    // Example: top 100 and offset 40 give startY 140. With screenHeight 800 and
                    // viewHeight 700, endY 840 is too large, so startY becomes 100.
                    int startY = (int) (DragView.this.getTop() + offsetY);
                    int endY = startY + viewHeight;
                    if (startX < 0) {
                        startX = 0;
                        endX = 0 + viewWidth;
                    } else if (endX > screenWidth) {
                        startX = screenWidth - viewWidth;
                        endX = screenWidth;
                    }
                    if (startY < 0) {
                        startY = 0;
                        endY = 0 + viewHeight;
                    } else if (endY > screenHeight) {
                        startY = screenHeight - viewHeight;
                        endY = screenHeight;
                    }
                    // The parent must supply FrameLayout.LayoutParams or this cast throws. The
                    // margin keeps the position through later layout passes, while layout() moves
                    // the view at once.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.topMargin = startY;
                    setLayoutParams(params);
                    layout(startX, startY, endX, endY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }
}
