// Stand-in for the YunOS TV widget library: a focus frame that draws one drawable over the focused rect.
package com.yunos.tv.app.widget.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

/**
 * Passes rect and alpha to the drawable and draws it only while visible; radius, start and stop do
 * nothing.
 */
public class StaticFocusDrawable implements DrawListener {

    private final Drawable mDrawable;
    private boolean mVisible = true;

    public StaticFocusDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void setRadius(int radius) {
    }

    @Override
    public boolean isDynamicFocus() {
        return false;
    }

    @Override
    public void setAlpha(float alpha) {
        mDrawable.setAlpha((int) (alpha * 255));
    }

    @Override
    public void setRect(Rect rect) {
        mDrawable.setBounds(rect);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mVisible) {
            mDrawable.draw(canvas);
        }
    }
}
