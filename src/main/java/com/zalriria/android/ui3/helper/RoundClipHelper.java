package com.zalriria.android.ui3.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The rounded-corner clip that the card layouts put around their children (8dp unless set).
 */
public class RoundClipHelper {

    private final Path path = new Path();

    private final RectF rect = new RectF();

    private float radius;

    public RoundClipHelper(Context context) {
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Saves the canvas and clips it to a width × height rounded rectangle; the caller restores to the returned count.
     */
    public int clip(Canvas canvas, int width, int height) {
        path.reset();
        rect.set(0, 0, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        return save;
    }
}
