/*
 * Draws a vertical column of dots, one per item, with the dot at the current index in white and
 * the rest in translucent white; reset stores the count and index and asks for a redraw.
 */
package com.garvotra.lib.promotion.microDetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of dots, one per picture, with the current picture's dot highlighted.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset(int count, int current) {
        // A negative count is stored as 0, so onDraw draws nothing; current is kept as given, so
        // an index outside 0..count-1 leaves every dot dim.
        this.count = Math.max(0, count);
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // Each dot gets an equal slice of the height; e.g. height 300 with 3 dots gives slots of
        // 100, centres at 50, 150 and 250, and radius min(width/2, 33.3).
        float slot = (float) getHeight() / count;
        float radius = Math.min(getWidth() / 2f, slot / 3f);
        float cx = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(cx, slot * i + slot / 2f, radius, paint);
        }
    }
}
