/*
 * Draws a horizontal row of filled dots, one per cell, with the dot at the current position in the
 * active colour and all others in the inactive colour. Each setter stores its value and calls
 * invalidate so the next draw shows it; onMeasure sizes the view from the same radius, spacing and
 * count that onDraw uses to place the dots.
 */
package com.yunos.tvbuyview.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.zalriria.com.R;

public class BannerIndicator extends View {

    private int cellCount;
    private int currentPosition;
    private Paint paint;

    private int dotRadius = getResources().getDimensionPixelOffset(R.dimen.dp_4);
    private int dotSpacing = getResources().getDimensionPixelOffset(R.dimen.dp_2);
    private int activeColor = Color.parseColor("#ffffff");
    /**
     * Half-transparent black, used for every dot except the current one.
     */
    private int inactiveColor = Color.parseColor("#80000000");

    public BannerIndicator(Context context) {
        super(context);
        init();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /** The colour of the current position's cell. */
    public void setmIndicatorSelectColor(int color) {
        this.activeColor = color;
        invalidate();
    }

    public void setCellCount(int cellCount) {
        this.cellCount = cellCount;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;

        // Content width is cellCount diameters plus cellCount minus one gaps; for example radius
        // 8, spacing 4 and 3 cells give 48 + 8 = 56, plus horizontal padding.
        width = getPaddingLeft() + getPaddingRight() + dotRadius * 2 * cellCount + dotSpacing * (cellCount - 1);
        height = getPaddingTop() + getPaddingBottom() + dotRadius * 2;

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < cellCount; i++) {
            // A currentPosition outside 0..cellCount-1 leaves every dot inactive.
            if (i == currentPosition) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(inactiveColor);
            }
            // Dot i is centred one radius plus i diameters and i gaps from the left padding; with
            // radius 8 and spacing 4, dot 2 sits at paddingLeft + 8 + 32 + 8 = paddingLeft + 48.
            int cx = getPaddingLeft() + dotRadius + dotRadius * 2 * i + dotSpacing * i;
            int cy = getHeight() / 2;
            canvas.drawCircle(cx, cy, dotRadius, paint);
        }
    }


}
