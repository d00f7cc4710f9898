package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalriria.android.ui3.helper.RoundClipHelper;

/**
 * A FrameLayout card whose children are clipped to rounded corners (8dp unless set).
 */
public class SimpleCardView extends FrameLayout {

    private final RoundClipHelper roundClip;

    public SimpleCardView(Context context) {
        this(context, null);
    }

    public SimpleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundClip = new RoundClipHelper(context);
    }

    public void setRadius(float radius) {
        roundClip.setRadius(radius);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = roundClip.clip(canvas, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
