// Stand-in for the YunOS TV widget library: a horizontal gallery whose items stand side by side and scroll in frames.
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class Gallery extends AbsGallery {

    protected static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_FLING = 2;

    protected int mLastScrollState = SCROLL_STATE_IDLE;

    private int mScrollOffset;
    private int mPendingScroll;
    private int mFlingFrameCount = 10;
    private int mFramesLeft;
    private float mFlingMaxStep;

    private final Runnable mScrollFrame = new Runnable() {
        @Override
        public void run() {
            int step = mPendingScroll / mFramesLeft;
            if (step == 0) {
                step = mPendingScroll;
            }
            if (mFlingMaxStep > 0 && Math.abs(step) > mFlingMaxStep) {
                step = (int) (Math.signum(step) * mFlingMaxStep);
            }
            offsetItems(step);
            mPendingScroll -= step;
            mFramesLeft = Math.max(1, mFramesLeft - 1);
            if (mPendingScroll != 0) {
                postOnAnimation(this);
            } else {
                mLastScrollState = SCROLL_STATE_IDLE;
            }
        }
    };

    public Gallery(Context context) {
        super(context);
        setFocusable(true);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    public void setFlingScrollFrameCount(int frameCount) {
        mFlingFrameCount = Math.max(1, frameCount);
    }

    public void setFlingScrollMaxStep(float maxStep) {
        mFlingMaxStep = maxStep;
    }

    /** Moves the items by distance pixels (positive moves them right) over the fling frames. */
    public void smoothScrollBy(int distance) {
        if (distance == 0) {
            return;
        }
        mPendingScroll += distance;
        mFramesLeft = mFlingFrameCount;
        mLastScrollState = SCROLL_STATE_FLING;
        removeCallbacks(mScrollFrame);
        postOnAnimation(mScrollFrame);
    }

    /** The part of the last smoothScrollBy that has not been moved yet. */
    public int getLeftScrollDistance() {
        return mPendingScroll;
    }

    public boolean isFling() {
        return mLastScrollState == SCROLL_STATE_FLING;
    }

    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= mItemCount) {
            return;
        }
        setSelectedPositionInt(position);
        setNextSelectedPositionInt(position);
        removeCallbacks(mScrollFrame);
        mPendingScroll = 0;
        mLastScrollState = SCROLL_STATE_IDLE;
        requestLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && mSelectedPosition >= 0 && getAdapter() != null) {
            return performItemClick(getSelectedView(), mSelectedPosition, getAdapter().getItemId(mSelectedPosition));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(specFor(lp.width, width), specFor(lp.height, height));
        }
    }

    private static int specFor(int size, int available) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPendingScroll == 0) {
            // At rest the selected item stands at the left edge.
            mScrollOffset = -offsetOf(mSelectedPosition);
        }
        int left = getPaddingLeft() + mScrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + mSpacing;
        }
    }

    private int offsetOf(int position) {
        int offset = 0;
        for (int i = 0; i < position && i < getChildCount(); i++) {
            offset += getChildAt(i).getMeasuredWidth() + mSpacing;
        }
        return offset;
    }

    private void offsetItems(int dx) {
        mScrollOffset += dx;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }
}
