/*
 * A custom view that paints a horizontal progress bar with an optional text label near its right
 * edge. onDraw paints three layers in order: the background (drawable, else a rounded fill of
 * backgroundColor), then the filled part, then the text as a stroked outline with a filled copy
 * drawn over it. The filled part uses progressDrawable first, then the progressColors gradient,
 * then the single progressColor. Setters only store state; some call invalidate, and the rest show
 * on the next redraw. The platform background setters are overridden to do nothing, so setBgColor
 * and setBGDrawable replace them.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garvotra.lib.promotion.util.Utils;

public class LevelProgress extends View {
    /**
     * Outline colour drawn around the label's glyphs before the filled text.
     */
    private int strokeColor = 0xFFC6094C;
    /**
     * In 720-px reference units; onDraw converts it with Utils.resolve720PxSize.
     */
    private int strokeWidth = 5;
    /**
     * Extra gap between the label and the right padding edge, added on top of getPaddingRight.
     */
    private int textRightPadding = 0;
    /**
     * False rounds only the right corners; true rounds all four.
     */
    private boolean leftRoundCorner = false;
    @ColorInt
    private int textColor = 0xffffffff;
    /**
     * Zero means no background is painted when no background drawable is set.
     */
    private int backgroundColor = 0;
    /**
     * Zero means no fill is painted when neither a progress drawable nor gradient colours are set.
     */
    private int progressColor = 0;
    /**
     * Gradient colours spread evenly from top to bottom of the bar.
     */
    private int[] progressColors = null;
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;

    /**
     * Treated as a percentage of the inner width: inner width 400 with progress 25 fills 400 * 25
     * / 100 = 100 px.
     */
    private int progress;
    private String text;
    private Paint mPaint;
    /**
     * Pixel size used both for measuring and drawing the label.
     */
    private int textSize;

    public LevelProgress(Context context) {
        super(context);
        // Calls the View implementation directly, because this class's own override ignores the
        // call.
        super.setBackgroundColor(0);
        mPaint = new Paint();
        // Default label size is 30 on the 720-px reference scale.
        textSize = Utils.resolve720PxSize(getContext(), 30f);
        mPaint.setAntiAlias(true);
    }

    public LevelProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setBackgroundColor(0);
        mPaint = new Paint();
        textSize = Utils.resolve720PxSize(getContext(), 30f);
        mPaint.setAntiAlias(true);
    }

    /**
     * Used only when no background drawable is set.
     */
    public void setBgColor(@ColorInt int backGroundColor) {
        this.backgroundColor = backGroundColor;
        invalidate();
    }


    /**
     * Takes priority over progressColor but is ignored while a progress drawable is set.
     */
    public void setProgressColors(int[] progressColors) {
        this.progressColors = progressColors;
        invalidate();
    }

    /**
     * Does not invalidate; the new colour shows on the next redraw.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setLeftRoundCorner(boolean leftRoundCorner) {
        this.leftRoundCorner = leftRoundCorner;
    }

    public void setTextRightPadding(int textRightPadding) {
        this.textRightPadding = textRightPadding;
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * Takes priority over the background colour and is stretched to the whole drawing rect,
     * ignoring padding.
     */
    public void setBGDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        invalidate();
    }

    /**
     * Disable setBackground
     *
     * @param background drawable
     */
    @Override
    public void setBackground(Drawable background) {

    }

    /**
     * Disable setBackgroundColor
     *
     * @param backgroundColor color
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {

    }

    public void setProgress(int progress) {
        this.progress = progress;
        Log.d("test", "setProgress: " + progress);
        invalidate();
    }

    /**
     * Takes priority over both colour modes; does not invalidate.
     */
    public void setProgressDrawable(Drawable drawable) {
        this.progressDrawable = drawable;
    }

    /**
     * Raw pixel size, not scaled from the 720-px reference like the default.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Null or empty text hides the label; does not invalidate.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();

        // The background covers the full drawing rect, while the progress layers below sit inside
        // the padding.
        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(drawingRect);
            backgroundDrawable.draw(canvas);
        } else {
            if (backgroundColor != 0) {
                Path path = new Path();
                RectF rectF = new RectF(drawingRect);
                float[] radius = null;
                if (!leftRoundCorner) {
                    // Radii come as x/y pairs for top-left, top-right, bottom-right, bottom-left;
                    // half the height gives semicircular ends, e.g. height 60 gives radius 30 on
                    // the right side only.
                    radius = new float[]{0, 0, (height / 2), (height / 2), (height / 2), (height / 2), 0, 0};
                } else {
                    radius = new float[]{height / 2, height / 2, height / 2, height / 2, height / 2, height / 2, height /
                            2, height / 2};
                }


                path.addRoundRect(rectF,
                        radius, Path.Direction.CW);
                mPaint.setColor(backgroundColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, mPaint);
            }
        }
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        if (progressDrawable != null) {
            Path path = new Path();
            // Inner height between top and bottom padding; it sets both the bar's height and its
            // corner radius.
            int realHeight = height - paddingTop - paddingBottom;
            // Multiplying before dividing keeps integer precision: width 500 with 50 px padding
            // each side and progress 25 gives 400 * 25 / 100 = 100.
            int width = (getWidth() - paddingLeft - paddingRight) * progress / 100;
            RectF rectF = new RectF(
                    paddingLeft, paddingTop,
                    width + paddingLeft, realHeight + paddingTop);

            float[] radius = null;
            if (!leftRoundCorner) {
                radius = new float[]{0, 0, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, 0, 0};
            } else {
                radius = new float[]{realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2,
                        realHeight / 2, realHeight / 2, realHeight / 2};
            }


            path.addRoundRect(rectF,
                    radius,
                    Path.Direction.CW);

            // Bitmaps are scaled into the bar's bounds, so anti-aliasing smooths the scaled edges.
            if (progressDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) progressDrawable).setAntiAlias(true);
            }
            progressDrawable.setBounds(new Rect(
                    paddingLeft, paddingTop,
                    width + paddingLeft, realHeight + paddingTop));
            // The clip trims the drawable to the rounded path; restore removes the clip before the
            // label is drawn.
            canvas.save();
            canvas.clipPath(path);
            progressDrawable.draw(canvas);
            canvas.setDrawFilter(new DrawFilter());
            canvas.restore();
        } else if (progressColors != null) {
            int realHeight = height - paddingTop - paddingBottom;
            int width = (getWidth() - paddingLeft - paddingRight) * progress / 100;

            float[] radius = null;
            if (!leftRoundCorner) {
                radius = new float[]{0, 0, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, 0, 0};
            } else {
                radius = new float[]{realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2,
                        realHeight / 2, realHeight / 2, realHeight / 2};
            }

            // Null inset arguments make a solid rounded rectangle; this local ShapeDrawable is
            // built each frame and hides the progressDrawable field inside this branch.
            RoundRectShape rr = new RoundRectShape(radius, null, null);
            ShapeDrawable progressDrawable = new ShapeDrawable(rr);
            progressDrawable.setBounds(new Rect(
                    paddingLeft, paddingTop,
                    width + paddingLeft, realHeight + paddingTop));
            // The gradient runs from canvas y 0 to realHeight with evenly spaced colours because
            // the positions array is null; CLAMP repeats the end colours beyond that span.
            progressDrawable.getPaint().setShader(
                    new LinearGradient(
                            0, 0, 0, realHeight,
                            progressColors,
                            null, Shader.TileMode.CLAMP));
            progressDrawable.draw(canvas);
        } else if (progressColor != 0) {
            Path path = new Path();
            int realHeight = height - paddingTop - paddingBottom;
            int width = (getWidth() - paddingLeft - paddingRight) * progress / 100;
            RectF rectF = new RectF(
                    paddingLeft, paddingTop,
                    width + paddingLeft, realHeight + paddingTop);
            float[] radius = null;
            if (!leftRoundCorner) {
                radius = new float[]{0, 0, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, 0, 0};
            } else {
                radius = new float[]{realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2, realHeight / 2,
                        realHeight / 2, realHeight / 2, realHeight / 2};
            }

            path.addRoundRect(rectF,
                    radius,
                    Path.Direction.CW);
            path.close();
            mPaint.setColor(progressColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, mPaint);
        }

        // Drawn last so the label sits over the background and the fill.
        if (!TextUtils.isEmpty(text)) {
            Path textPath = new Path();
            // Clears the fill style and colour left by the earlier layers.
            mPaint.reset();
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            // The outline is built with its baseline at y = textSize; computeBounds then gives the
            // glyph width used to right-align the label.
            mPaint.getTextPath(text, 0, text.length(), 0, textSize, textPath);
            textPath.close();
            RectF textPosition = new RectF();
            textPath.computeBounds(textPosition, true);
            float textWidth = textPosition.width();
            // Caps the width to the free space so the label never starts left of the padding, e.g.
            // width 300, padding 10 and 10, textRightPadding 20 caps it at 260.
            if (textWidth > getWidth() - paddingLeft - paddingRight - textRightPadding) {
                textWidth = getWidth() - paddingLeft - paddingRight - textRightPadding;
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(strokeColor);
            // Stroke width scaled from the 720-px reference, 5 by default.
            mPaint.setStrokeWidth(Utils.resolve720PxSize(getContext(), strokeWidth));

            canvas.save();
            // Moves the outline so its baseline lands near the text baseline below: height 60 and
            // textSize 30 shift it by 15, putting the baseline at 15 + 30 = 45.
            canvas.translate(getWidth() - textWidth - paddingRight - textRightPadding, height / 2 - textSize / 2);
            canvas.drawPath(textPath, mPaint);
            canvas.restore();
            /**
             * clear the stroke settings before drawing the filled text
             */
            mPaint.reset();

            mPaint.setAntiAlias(true);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);

            // The filled text goes on top of the centred stroke and covers its inner half, so only
            // the outer part of the outline stays visible; y = (30 + 60) / 2 = 45 in the example
            // above.
            canvas.drawText(
                    text,
                    getWidth() - textWidth - paddingRight - textRightPadding,
                    (textSize + height) / 2
                    , mPaint);
        }

    }

}
