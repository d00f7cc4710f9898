/*
 * Frame layout that turns horizontal touch swipes into D-pad presses for a FocusGallery supplied
 * through setFocusGallery. onInterceptTouchEvent stores the x of each ACTION_DOWN and, on every
 * ACTION_MOVE, measures the distance from that point; a drag longer than miniMoveX sends one left
 * or right key-down to the gallery and takes the gesture, otherwise the events reach the children
 * as usual.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VAddressWrapperFrameLayout extends FrameLayout {

    private FocusGallery mFocusGallery;

    private float mLastMotionX;
    /**
     * Swipe threshold in raw pixels, not scaled by screen density; the distance must be strictly
     * greater than this value.
     */
    private float miniMoveX = 50;

    public VAddressWrapperFrameLayout(@NonNull Context context) {
        super(context);
    }

    public VAddressWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VAddressWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VAddressWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Until a gallery is set, the layout never intercepts, because both swipe branches require a
     * non-null gallery.
     */
    public void setFocusGallery(FocusGallery focusGallery){
        this.mFocusGallery = focusGallery;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch ((ev.getAction())){
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved right: a down at x=300 and a move to x=360 gives
                // 60, which exceeds 50 and sends DPAD_LEFT. While the gallery reports that it is
                // scrolling, no key is sent and the move passes through.
                float moveX = ev.getX() - mLastMotionX;
                if(Math.abs(moveX) > miniMoveX && moveX > 0 && mFocusGallery != null && !mFocusGallery.isScrolling()){
                    mFocusGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    // Returning true takes the rest of the gesture from the children, so
                    // onInterceptTouchEvent is not asked again and one swipe sends only one key.
                    return true;
                }
                if(Math.abs(moveX) > miniMoveX && moveX < 0 && mFocusGallery != null && !mFocusGallery.isScrolling()){
                    mFocusGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    return true;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }
}
