package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to rounded corners: one radius for all (setRadius) or the eight values of
 * Path.addRoundRect (setCorners). Every DrawWay clips to the corners once they are set: the callers
 * choose DrawWay.normal and then give their corners.
 */
public class RoundImageView extends ImageView {

    public enum DrawWay {
        normal,
        round
    }

    private final Path path = new Path();

    private final RectF rect = new RectF();

    private float[] corners;

    private DrawWay drawWay = DrawWay.round;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawWay(DrawWay drawWay) {
        this.drawWay = drawWay;
        invalidate();
    }

    public void setRadius(float radius) {
        corners = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        invalidate();
    }

    public void setCorners(float[] corners) {
        this.corners = corners;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (corners == null || corners.length != 8) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, corners, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
