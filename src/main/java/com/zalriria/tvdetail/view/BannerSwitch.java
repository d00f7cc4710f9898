package com.zalriria.tvdetail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The item pictures of a detail page, one at a time: its children are the pictures, and it
 * switches to the next every few seconds once its switch callback is set (cancelBanner stops
 * it). Each switch tells the callback, so the detail extends can animate with it. With touch
 * scrolling on, a horizontal swipe switches too.
 */
public class BannerSwitch extends FrameLayout {

    private static final long SWITCH_DELAY = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStartTowSwitchCallback callback;
    private boolean enableTouchScroll;
    private int index;
    private float downX;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                show(index + 1);
                if (callback != null) {
                    callback.startAnimation();
                }
                handler.postDelayed(this, SWITCH_DELAY);
            }
        }
    };

    public interface OnStartTowSwitchCallback {
        void startAnimation();
    }

    public BannerSwitch(Context context) {
        super(context);
    }

    public BannerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwitchViewCallBack(OnStartTowSwitchCallback callback) {
        this.callback = callback;
        cancelBanner();
        show(index);
        handler.postDelayed(switchTask, SWITCH_DELAY);
    }

    public void cancelBanner() {
        handler.removeCallbacks(switchTask);
    }

    public void setEnableTouchScroll(boolean enable) {
        enableTouchScroll = enable;
    }

    /** Starts again from the first picture. */
    public void resetInitIndex2AllowRightScroll() {
        show(0);
    }

    private void show(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        index = (position % count + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouchScroll) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 8f) {
            show(event.getX() < downX ? index + 1 : index - 1);
            if (callback != null) {
                callback.startAnimation();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelBanner();
        super.onDetachedFromWindow();
    }
}
