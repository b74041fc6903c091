/*
 * Draws a circular progress icon: a dark disc, a yellow wedge for mPercent starting at 12 o'clock,
 * the image drawable cropped into an inset circle, a half-transparent dark wedge over the rest,
 * and a dot on the progress edge. updatePercent stores the fraction and triggers onDraw. onMeasure
 * builds the square that every arc uses, so drawing depends on a measure pass having run first.
 * The bitmap is scaled to cover the view, then masked through an offscreen layer.
 */
package com.quavafen.link.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PxUtils;

public class DownloadIconView extends AppCompatImageView {

    private Paint mContentPaint;
    private Paint mBgPaint;
    private Paint mImgPaint;
    /**
     * Progress fraction, meant to run from 0 to 1. It sets both the filled wedge and the darkened
     * remainder; at 1 the remainder sweep is 0 and the edge dot is skipped.
     */
    private float mPercent = 0.2f;

    /**
     * Square built from the measured width in onMeasure. Every arc in onDraw uses it, so the arcs
     * follow the width even when the height differs.
     */
    private RectF mOval;
    private Xfermode mPorterDuffXfermode;


    public DownloadIconView(Context context) {
        super(context);
        init();
    }

    public DownloadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#414141"));
        mBgPaint.setAntiAlias(true);

        mContentPaint = new Paint();
        mContentPaint.setColor(Color.parseColor("#FFC411"));
        mContentPaint.setStyle(Paint.Style.FILL);
        mContentPaint.setAntiAlias(true);

        mImgPaint = new Paint();
        mImgPaint.setDither(true);
        mImgPaint.setAntiAlias(true);
        // SRC_IN keeps image pixels only where the destination already has alpha, which turns the
        // circle drawn into the layer into a mask.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mOval = new RectF(0, 0, getMeasuredWidth(), getMeasuredWidth());
    }

    public void updatePercent(final float percent) {
        // Stores the value as given, without clamping, and asks for a redraw.
        this.mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();

        // Full alpha is restored because the same paint ends the previous pass at 127 for the
        // remainder overlay, and the mask circle also relies on it.
        mBgPaint.setAlpha(255);
        canvas.drawCircle(width * 0.5f, width * 0.5f,
                width * 0.5f, mBgPaint);
        // The wedge sweeps clockwise from -90 degrees; for 0.25 it sweeps 90 degrees, from 12 to 3
        // o'clock.
        canvas.drawArc(mOval, -90, 360 * mPercent, true, mContentPaint);
        if (getDrawable() == null) return;
        // The drawable must be a BitmapDrawable, otherwise this cast throws.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap != null) {
            drawCircleBitmapByXfermode(canvas, resizeBitmap(bitmap, getWidth(), getHeight()));
        }

        mBgPaint.setAlpha(127);
        // For 0.25 this wedge starts at 0 degrees and sweeps 270, darkening the part not yet
        // reached.
        canvas.drawArc(mOval, -90 + 360 * mPercent, 360 * (1 - mPercent), true, mBgPaint);
        if (mPercent < 1.0f) {
            // Progress edge in radians; for 0.25 it is 0, so the dot sits straight right of
            // centre, kept one dot radius inside the rim.
            double angle = ((-90 + 360 * mPercent) * Math.PI / 180);
            float dotRadius = PxUtils.dip2px(ContextUtil.get().getContext(), 2.5f);
            float radius = width * 0.5f - dotRadius;
            canvas.save();
            canvas.translate(getWidth() * 0.5f, getHeight() * 0.5f);
            canvas.translate((float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius);
            canvas.drawCircle(0f, 0f, dotRadius * 1.5f, mContentPaint);
            canvas.translate(-(float) Math.cos(angle) * radius, -(float) Math.sin(angle) * radius);
            canvas.restore();
        }
    }

    private Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 计算缩放比例
        float widthScale = (float) w / bitmapWidth;
        // Taking the larger ratio makes the image cover both sides. A 200x50 bitmap in a 100x100
        // view gives 0.5 and 2, so the scale is 2 and the result is 400x100. It is drawn from the
        // top-left, so the excess on the right is cut off.
        float heightScale = (float) h / bitmapHeight;
        float scale = 0.0f;
        if (widthScale > heightScale) {
            scale = widthScale;
        } else {
            scale = heightScale;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
    }

    /**
     * 通过 Xfermode 绘制圆形 Bitmap
     */
    private void drawCircleBitmapByXfermode(Canvas canvas, Bitmap bitmap) {
        // An offscreen layer makes SRC_IN combine the bitmap only with the mask circle, not with
        // the disc and wedge already drawn; restoreToCount then composites the result back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        int padding = PxUtils.dip2px(ContextUtil.get().getContext(), 10);

        // Mask circle inset by half the 10dp padding on each side; only its opaque alpha matters,
        // not its colour.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2,
                (getWidth() - padding) / 2, mBgPaint);
        // 设置相交模式
        mImgPaint.setXfermode(mPorterDuffXfermode);
        canvas.drawBitmap(bitmap, 0, 0, mImgPaint);
        canvas.restoreToCount(saveCount);
    }

}
