/*
 * Draws a stroked rounded-rectangle outline as a static focus frame. setRect stores the focused
 * area, optionally grown by a padding, and draw outlines that area with the configured radius. The
 * start, stop, visibility and alpha hooks do nothing, so the frame never animates or fades.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

public class StrokeFocusDrawable implements DrawListener {

    private RectF mRect;
    private Paint mPaint;
    /**
     * Added on every side of the focus rectangle.
     */
    private int mPadding = 0;//矩形框外扩尺寸
    private int mRadius = 0;

    public StrokeFocusDrawable(int strokeColor, float storkeWidth,int radius,int padding) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
        this.mPaint = new Paint(1);
        this.mPaint.setColor(strokeColor);
        this.mPaint.setStrokeWidth(storkeWidth);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mRadius = radius;
        this.mPadding = padding;
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * Reports a static focus frame.
     */
    public boolean isDynamicFocus() {
        return false;
    }

    public void setVisible(boolean visible) {
    }

    public void setAlpha(float value) {
    }

    /**
     * Example: rect (10,10,110,60) with padding 4 becomes (6,6,114,64). A padding of zero or less
     * copies the rect unchanged.
     */
    public void setRect(Rect rect) {
        if(mPadding > 0){
            this.mRect = new RectF(rect.left - mPadding, rect.top - mPadding,
                                    rect.right + mPadding, rect.bottom + mPadding);
        }else{
            this.mRect = new RectF(rect);
        }
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    /**
     * Uses the last rect passed to setRect, so setRect must run before the first draw.
     */
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.mRect, mRadius, mRadius, this.mPaint);
    }

}
