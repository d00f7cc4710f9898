package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * The values of one SKU prop in a row, one in view at a time: the view holds the focus, left and
 * right move to the neighbouring value (telling OnSelectedItemListener) and OK clicks the value in
 * view.
 */
public class SkuView extends LinearLayout {

    private int current;
    private int itemSpace;
    private int referenceDistance;
    private int scrollDuration = 500;
    private final Scroller scroller;
    private OnSelectedItemListener onSelectedItemListener;

    public SkuView(Context context) {
        this(context, null);
    }

    public SkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        onSelectedItemListener = listener;
    }

    public void setItemSpace(int space) {
        itemSpace = space;
    }

    /** How far from the left edge the value in view stands. */
    public void setReferenceDistance(int distance) {
        referenceDistance = distance;
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() > 1) {
            ((LayoutParams) child.getLayoutParams()).leftMargin = itemSpace;
        }
    }

    /**
     * Brings the value at index into view, telling the listener (with whether this view has the
     * focus); an index past the values (none chosen) shows the first one and tells nothing.
     */
    public void setSelect(int index) {
        if (index >= 0 && index < getChildCount()) {
            current = index;
            startScrollTarget(index);
            if (onSelectedItemListener != null) {
                onSelectedItemListener.onSelectedItemListener(index, getChildAt(index), hasFocus());
            }
        } else {
            current = 0;
            startScrollTarget(0);
        }
    }

    /** A value was clicked: it comes into view. */
    public void clickItem(int index) {
        startScrollTarget(index);
    }

    public void startScrollTarget(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        current = index;
        View target = getChildAt(index);
        int dx = target.getLeft() - referenceDistance - getScrollX();
        if (scrollDuration <= 0 || getWidth() == 0) {
            scroller.abortAnimation();
            scrollTo(target.getLeft() - referenceDistance, 0);
        } else {
            scroller.startScroll(getScrollX(), 0, dx, 0, scrollDuration);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (current < getChildCount() && scroller.isFinished()) {
            scrollTo(getChildAt(current).getLeft() - referenceDistance, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int next = current;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            next = current - 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            next = current + 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (current < getChildCount()) {
                getChildAt(current).performClick();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        if (next >= 0 && next < getChildCount()) {
            startScrollTarget(next);
            if (onSelectedItemListener != null) {
                onSelectedItemListener.onSelectedItemListener(next, getChildAt(next), hasFocus());
            }
        }
        return true;
    }

    public interface OnSelectedItemListener {
        void onSelectedItemListener(int position, View itemView, boolean isHasFocus);
    }
}
