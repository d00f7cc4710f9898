package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * The ConstraintLayout form of SimpleCardView: children clipped to rounded corners.
 */
public class ConstraintLayoutSimpleCardView extends ConstraintLayout {

    private final Path path = new Path();

    private final RectF rect = new RectF();

    private float radius;

    public ConstraintLayoutSimpleCardView(Context context) {
        this(context, null);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
