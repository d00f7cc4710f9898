package com.zalriria.android.ui3.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a focus frame around a view: the owner calls drawFocusFrame from its draw pass and
 * switches the frame with setShowFocus / setFocusDrawable.
 */
public class FocusFrameHelper {

    private static final int FRAME_COLOR = Color.WHITE;

    private final View view;

    private Drawable focusDrawable;

    private boolean showFocus;

    private int framePadding;

    public FocusFrameHelper(View view) {
        this.view = view;
    }

    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
        view.invalidate();
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
        view.invalidate();
    }

    /**
     * How far outside the view's bounds the frame is drawn.
     */
    public void setFramePadding(int framePadding) {
        this.framePadding = framePadding;
        view.invalidate();
    }

    public DrawableHelper.DrawableA getRoundDrawable() {
        return getRoundDrawable((int) (8 * view.getResources().getDisplayMetrics().density));
    }

    public DrawableHelper.DrawableA getRoundDrawable(int radius) {
        float stroke = 3 * view.getResources().getDisplayMetrics().density;
        return new DrawableHelper.DrawableA(FRAME_COLOR, radius, stroke);
    }

    public void drawFocusFrame(Canvas canvas) {
        if (!showFocus || focusDrawable == null) {
            return;
        }
        focusDrawable.setBounds(-framePadding, -framePadding, view.getWidth() + framePadding, view.getHeight() + framePadding);
        focusDrawable.draw(canvas);
    }
}
