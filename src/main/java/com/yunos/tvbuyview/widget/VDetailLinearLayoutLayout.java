/*
 * Vertical linear layout that switches a VDetailFragment between its detail view and its
 * apply-coupon view with vertical touch drags. Interception is active only while a fragment is set
 * and reports a coupon; each ACTION_DOWN stores the y, and an ACTION_MOVE in either direction,
 * while the fragment is not scrolling, asks the fragment to show the other view and takes the
 * gesture.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.yunos.tvbuyview.fragments.vertical.VDetailFragment;

public class VDetailLinearLayoutLayout extends LinearLayout {

    private VDetailFragment mVDetailFragment;

    /**
     * Y of the last ACTION_DOWN; moves are measured from it, not from the previous move.
     */
    private float mLastMotionY;

    public VDetailLinearLayoutLayout(@NonNull Context context) {
        super(context);
    }

    public VDetailLinearLayoutLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VDetailLinearLayoutLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VDetailLinearLayoutLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVDetailFragment(VDetailFragment vDetailFragment) {
        this.mVDetailFragment = vDetailFragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a fragment or without a coupon every event goes straight to the default
        // handling, so the children get normal touches.
        if(null !=mVDetailFragment && mVDetailFragment.isHasCoupon()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // There is no distance threshold: any downward move, even one pixel, counts,
                    // for example down at y=200 and a move to y=201 gives 1.
                    float moveY = ev.getY() - mLastMotionY;
                    // A downward drag shows the detail view only if it is not already showing; the
                    // scrolling check keeps a second switch from starting during an animation.
                    if (moveY > 0 && !mVDetailFragment.isScrollIng() && !mVDetailFragment.isShowDetailView()) {
                        mVDetailFragment.showDetailView();
                        // Returning true takes the rest of the gesture from the children, so one
                        // drag switches the view once.
                        return true;
                    }
                    // An upward drag goes back to the coupon view, but only from the detail view.
                    if (moveY < 0 && !mVDetailFragment.isScrollIng() && mVDetailFragment.isShowDetailView()) {
                        mVDetailFragment.showApplyCouponView();
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
