/*
 * Draws a vertical column of dots, one per step, each centred in its own band of 24 dp. The owner
 * sets the count with setTotalSteps and sizes the view by the returned height, then moves the
 * bright dot with setCurrentStep. Each setter invalidates, so onDraw repaints with the new state.
 */
package com.zalriria.common.useragree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of dots, one a step, with the current step drawn bright.
 */
public class PositionIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int totalSteps;
    private int currentStep;

    public PositionIndicator(Context context) {
        this(context, null);
    }

    public PositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    private int stepHeight() {
        return (int) (24 * density);
    }

    /** Sets the number of steps and returns the height that they need. */
    public int setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
        invalidate();
        // Example: 4 steps at density 2 give bands of 48 px, so 192 px is returned.
        return totalSteps * stepHeight();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 5 * density;
        for (int i = 0; i < totalSteps; i++) {
            // A currentStep outside 0 to totalSteps - 1 leaves every dot dim.
            paint.setColor(i == currentStep ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(getWidth() / 2f, stepHeight() * i + stepHeight() / 2f, radius, paint);
        }
    }
}
