package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.zalriria.android.ui3.helper.RoundClipHelper;

/**
 * The ConstraintLayout form of SimpleCardView: children clipped to rounded corners.
 */
public class ConstraintLayoutSimpleCardView extends ConstraintLayout {

    private final RoundClipHelper roundClip;

    public ConstraintLayoutSimpleCardView(Context context) {
        this(context, null);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayoutSimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundClip = new RoundClipHelper(context);
    }

    public void setRadius(float radius) {
        roundClip.setRadius(radius);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int save = roundClip.clip(canvas, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
