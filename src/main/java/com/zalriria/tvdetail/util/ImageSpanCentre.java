/*
 * An ImageSpan whose CENTRE alignment centres the drawable on the text's vertical middle instead
 * of its baseline, while any other alignment defers to ImageSpan. getSize reshapes the line's font
 * metrics around the drawable's height, and draw then translates the drawable to the midpoint of
 * ascent and descent.
 */
package com.zalriria.tvdetail.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

public class ImageSpanCentre extends ImageSpan {
    public static final int CENTRE = 0x2;

    public ImageSpanCentre(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        if (mVerticalAlignment == CENTRE) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Baseline plus (ascent+descent)/2 is the text's middle, and half the drawable's
            // bottom is subtracted to centre it there; e.g. y=100, ascent=-40, descent=10,
            // bottom=30 gives 85-15=70.
            int transY = (y + y + fm.descent + fm.ascent) / 2
                    - b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY); b.draw(canvas);
            canvas.restore();
        } else
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start,
                       int end, @Nullable Paint.FontMetricsInt fm) {
        if (getVerticalAlignment() == CENTRE) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fontMetricsInt = paint
                        .getFontMetricsInt();
                int fontHeight = fontMetricsInt.bottom
                        - fontMetricsInt.top, drHeight = rect.bottom
                        - rect.top;
                // Splits the drawable's height evenly around the middle, shifted up a quarter font
                // height, so a tall image enlarges the line.
                fm.ascent = -(fontHeight / 4 + drHeight / 2);
                fm.bottom = drHeight / 2 - fontHeight / 4;
                fm.descent = drHeight / 2 - fontHeight / 4;
                fm.top = -(drHeight / 2 + fontHeight / 4);
            }
            // Width is the bounds' right edge, which equals the drawable width only when bounds
            // start at zero.
            return rect.right;
        } else
            return super.getSize(paint, text, start, end, fm);
    }
}
