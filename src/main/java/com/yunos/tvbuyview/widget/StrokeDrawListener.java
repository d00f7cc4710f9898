/*
 * Draws a focus frame as a rounded-rectangle outline. setRect stores the bounds, widened by the
 * inset, and draw strokes them with the configured color, width and corner radius, so setRect must
 * run before draw. Alpha, visibility, start and stop calls are ignored, and isDynamicFocus reports
 * false.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

/**
 * 描边焦点框
 */
public class StrokeDrawListener implements DrawListener {

    private int radius = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;
    private int inset = 0;

    public StrokeDrawListener(int strokeColor, float strokeWidth, int radius, int inset) {
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        this.radius = radius;
        this.inset = inset;
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void setRect(Rect rect) {
        // Only a positive inset grows the rect: with rect (10,10,50,30) and inset 2, the frame
        // becomes (8,8,52,32). A zero or negative inset uses the rect unchanged.
        if (inset > 0) {
            bounds = new RectF(rect.left - inset, rect.top - inset, rect.right + inset, rect.bottom + inset);
        } else {
            bounds = new RectF(rect);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

}
