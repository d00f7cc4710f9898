/*
 * Cross-fades between two bitmaps. start runs a 0-to-1 ValueAnimator for animatorDuration
 * milliseconds, each update sets alpha, and draw paints both bitmaps at that opacity. draw must be
 * called by the owner on each frame, because this class triggers no redraw itself.
 * onAnimationStart picks the pair from animatorBitmaps in turn, and stop cancels the animation and
 * recycles every bitmap.
 */
package com.yunos.tvbuyview.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播动画类
 */
public class HDetailExtendsViewAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private ValueAnimator animator;
    private Bitmap currentBitmap;
    private Bitmap otherBitmap;
    /**
     * Opacity of the incoming bitmap, from 0 to 255. The outgoing bitmap is drawn at 255 minus
     * this value.
     */
    public int alpha = 0;
    private int animatorDuration = 500;
    private Paint mPaint;

    private List<Bitmap> animatorBitmaps;

    private int currentIndex;

    public HDetailExtendsViewAnimator(Bitmap currentItem, Bitmap otherItem) {

        currentBitmap = currentItem;
        otherBitmap = otherItem;

        animatorBitmaps = new ArrayList<>();
        animatorBitmaps.add(currentItem);
        animatorBitmaps.add(otherItem);
        init();
    }

    /**
     * start reads this value, so it applies only to animations started after the call.
     */
    public void setAnimatorDuration(int animatorDuration) {
        this.animatorDuration = animatorDuration;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void start() {
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(this.animatorDuration);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
        this.animator.start();
    }

    /**
     * Cancelling comes first so that no later update runs against recycled bitmaps. The current
     * and other fields point to the same objects as the list, so isRecycled prevents recycling
     * twice.
     */
    public void stop() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }

        if (this.animatorBitmaps != null) {
            for (Bitmap animatorBitmap : this.animatorBitmaps) {
                if (animatorBitmap != null && !animatorBitmap.isRecycled()) {
                    animatorBitmap.recycle();
                }
            }
            animatorBitmaps = null;
        }

        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }

        if (otherBitmap != null) {
            if (!otherBitmap.isRecycled()) {
                otherBitmap.recycle();
            }
            otherBitmap = null;
        }
    }

    private Bitmap getNextBitmap() {

        // The index wraps around. With two bitmaps, successive calls return items 0, 1, 0 and so
        // on.
        if (currentIndex >= animatorBitmaps.size()) {
            currentIndex = 0;
        }
        Bitmap bitmap = animatorBitmaps.get(currentIndex);
        currentIndex++;
        return bitmap;
    }


    /**
     * Called right after getNextBitmap, so it returns the item at the index that was already
     * advanced, wrapping to 0 past the end. On the first start that gives item 1, and on the next
     * start item 0.
     */
    private Bitmap getOtherBitmap() {
        int next = currentIndex;
        if (currentIndex < animatorBitmaps.size()) {
            next = currentIndex;
        } else {
            next = 0;
        }
        Bitmap bitmap = animatorBitmaps.get(next);
        return bitmap;
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn once either bitmap is null, for example after stop.
        if (currentBitmap != null && otherBitmap != null) {

            mPaint.setAlpha(255 - alpha);
            canvas.drawBitmap(currentBitmap, 0, 0, mPaint);

            mPaint.setAlpha(alpha);
            canvas.drawBitmap(otherBitmap, 0, 0, mPaint);
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float floatValue = (Float) (animation.getAnimatedValue());
        // For example, an animated value of 0.5 gives alpha 127, so the outgoing bitmap is drawn
        // at 128 and the incoming one at 127.
        alpha = (int) (255 * floatValue);


    }

    @Override
    public void onAnimationStart(Animator animation) {
        currentBitmap = getNextBitmap();
        otherBitmap = getOtherBitmap();

    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
