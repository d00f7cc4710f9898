/*
 * Builds rounded-rectangle backgrounds in code: a plain tinted shape, a filled shape with a
 * border, and a border with a filled inner shape set in by a gap. Every corner gets the same
 * radius. The radius is repeated eight times because the radius arrays hold an x and a y value for
 * each of the four corners.
 */
package com.garvotra.lib.promotion.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 代码设置圆角背景
 */
public final class RoundCornerDrawableUtil {

    /**
     * 圆角矩形背景
     * @param colorValue
     * @param radiusPx
     * @return
     */
    public static ShapeDrawable getRoundCornerColorDrawable(int colorValue,int radiusPx){
        float[] outerRadii = new float[]{radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii,null,null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // The shape has no fill colour set. SRC_ATOP lays colorValue over the shape's painted
        // pixels, so the rounded area shows colorValue and the outside stays transparent.
        shapeDrawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
        return shapeDrawable;
    }

    /**
     * 圆角边框与实心背景
     * @param colorBorder
     * @param colorBg
     * @param strokeWidthPx
     * @param radiusPx
     * @return
     */
    public static Drawable getStrokeRoundRectDrawable(int colorBorder, int colorBg,
                                                      int strokeWidthPx, int radiusPx) {
        // Here the fill and the border belong to one GradientDrawable, so the stroke is drawn
        // along the edge of the filled area itself.
        float[] outerR = new float[]{
                radiusPx, radiusPx, radiusPx, radiusPx,
                radiusPx, radiusPx, radiusPx, radiusPx
        };
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(colorBg);
        gd.setStroke(strokeWidthPx, colorBorder);
        gd.setCornerRadii(outerR);
        return gd;
    }

    /**
     * 圆角边框与实心背景带间距
     * @param colorBorder
     * @param colorBg
     * @param strokeWidthPx
     * @param radiusPx
     * @param padding
     * @return
     */
    public static Drawable getStrokeRoundRectDrawable(int colorBorder, int colorBg,
                                                      int strokeWidthPx, int radiusPx, int padding) {
        float[] outR = new float[]{
                radiusPx, radiusPx, radiusPx, radiusPx,
                radiusPx, radiusPx, radiusPx, radiusPx
        };
        // Inner corners are shrunk by the gap and stroke so they stay concentric with the outer
        // ones. For example, radius 20, padding 4 and stroke 2 give inner corners of 14.
        float[] inR = new float[]{
                radiusPx - padding - strokeWidthPx,radiusPx - padding - strokeWidthPx,
                radiusPx - padding - strokeWidthPx,radiusPx - padding - strokeWidthPx,
                radiusPx - padding - strokeWidthPx,radiusPx - padding - strokeWidthPx,
                radiusPx - padding - strokeWidthPx,radiusPx - padding - strokeWidthPx
        };

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // The outer layer is transparent, so only its border is drawn. Whatever lies behind shows
        // through the gap between the border and the inner fill.
        bg.setColor(Color.TRANSPARENT);
        bg.setStroke(strokeWidthPx, colorBorder);
        bg.setCornerRadii(outR);

        GradientDrawable fg = new GradientDrawable();
        fg.setShape(GradientDrawable.RECTANGLE);
        fg.setColor(colorBg);
        fg.setCornerRadii(inR);

        LayerDrawable ld = new LayerDrawable(new Drawable[]{bg, fg});
        // Layer 1 is the fill, inset on every side by padding plus stroke width. With padding 4
        // and stroke 2 the fill starts 6 px inside the bounds, leaving a 4 px gap inside the 2 px
        // border.
        ld.setLayerInset(1,
                padding + strokeWidthPx, padding + strokeWidthPx,
                padding + strokeWidthPx, padding + strokeWidthPx);
        return ld;
    }
}
