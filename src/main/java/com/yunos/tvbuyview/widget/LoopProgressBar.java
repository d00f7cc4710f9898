/*
 * Animates diagonal stripes sliding to the right inside a pill-shaped clip, redrawing itself every
 * 80 ms while attached to a window. Colour and geometry come from the LoopProgressBar styleable,
 * with dp defaults. Each onDraw moves startX 10 px and wraps it back to 0 past the width. It then
 * draws stripes from startX rightwards and from one step left of startX leftwards, so the stripes
 * cover the whole width.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Util;
import com.yunos.tvbuyview.R;

/**
 *
 * 斜杠循环滚动的进度条动画，绘制在圆角矩形区域内
 */
public class LoopProgressBar extends View {
    private final static String TAG = "LoopProgressBar";
    private Context mContext;
    private Paint mPaint;

    // -------------资源属性-------------------
    private int color;
    private float offsetY;
    private float offsetX;
    private float space;
    private float radius;
    private float lineWidth;

    /**
     * 控制变量
     */
    private boolean isShow;

    private Path mPath;

    /**
     * Pixel x of the reference stripe; it changes on every frame and never goes below 0.
     */
    private int startX;

    public LoopProgressBar(Context context) {
        this(context, null);
    }

    public LoopProgressBar(Context context,
                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopProgressBar(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are green, 20 dp space, 36 dp slant, 10 dp vertical overshoot, 8 dp radius and
        // 5 dp line width. The radius attribute is read but the clip uses height/2.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        if (ta != null) {
            color = ta.getColor(R.styleable.LoopProgressBar_lineColor, Color.GREEN);
            space = ta.getDimension(R.styleable.LoopProgressBar_space, Util.dip2px(context, 20));
            offsetX = ta.getDimension(R.styleable.LoopProgressBar_offsetX, Util.dip2px(context, 36));
            offsetY = ta.getDimension(R.styleable.LoopProgressBar_offsetY, Util.dip2px(context, 10));
            radius = ta.getDimension(R.styleable.LoopProgressBar_radius, Util.dip2px(context, 8));
            lineWidth = ta.getDimension(R.styleable.LoopProgressBar_lineWidth, Util.dip2px(context, 5));
        }
        if (ta != null) {
            ta.recycle();
        }

        mContext = context;

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // The clip path is built from the current size, with a corner radius of
        // height/2 so the ends are fully round. Size changes rebuild the shape.
        if (mPath == null) {
            mPath = new Path();
            int width = getWidth(); // 获取控件的宽度
            int height = getHeight(); // 获取空间的高度
            mPath.addRoundRect(new RectF(0, 0, width, height), height / 2, height / 2, Path.Direction.CW);
        }
        canvas.clipPath(mPath); // 裁剪

        // The stroke is always 10 dp; lineWidth only adds to the step between stripes, which is
        // lineWidth + space.
        mPaint.setStrokeWidth(Util.dip2px(mContext, 10));

        // 凑整数个在移出屏幕外
        if (startX >= w + (lineWidth + space) - (w % (lineWidth + space))) {
            // The threshold is the first multiple of the step above w. With a 25 px step and w
            // 310, w%25 is 10, giving 310+25-10 = 325, so startX resets on reaching 325 or more.
            startX = 0;
        } else {
            // At most 10 px per frame, or about 125 px/s at the 80 ms redraw delay.
            startX += 10;
        }
        float x = startX;
        TvBuyLog.d("loopProgressBar", "lineWidth: " + lineWidth + " space: " + space + "w:" + w);
        for (; x < w; x += lineWidth + space) {
            TvBuyLog.d("loopProgressBar","start: " +x);
            // Each stripe runs from below the bottom edge to above the top edge, leaning right by
            // offsetX, so the clip trims both ends cleanly.
            canvas.drawLine(x, h + offsetY, x + offsetX, -offsetY, mPaint);
        }
        TvBuyLog.d("loopProgressBar","start--end: "+x);
        // Draws leftward from one step left of startX while a line can still reach the visible
        // area, covering the gap the first loop leaves.
        for (x = startX - space - lineWidth; x + offsetX + Util.dip2px(mContext, 10) >= 0; x -= lineWidth + space) {
            // For example, with startX 0, a 25 px step, offsetX 36 and a 10 px stroke, x = -25 is
            // drawn (-25+36+10 = 21) and x = -50 stops the loop (-4).
            canvas.drawLine(x, h + offsetY, x + offsetX, -offsetY, mPaint);
        }

        TvBuyLog.d("LoopProgressBar", "clipPath");
        canvas.clipPath(mPath);

        // The redraw chain only continues while attached; detaching clears isShow, so the next
        // onDraw schedules nothing further.
        if (this.isShow) {
            postInvalidateDelayed(80);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isShow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isShow = true;
    }
}
