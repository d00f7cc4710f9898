/*
 * RecyclerView for D-pad navigation that adds a load-more callback and key handling at focus
 * edges. When scrolling settles, onScrollStateChanged compares the last visible adapter position
 * with the item count and calls the OnLoadMoreListener near the end. dispatchKeyEvent swallows
 * held keys. It also swallows up/down presses that would move focus nowhere or onto an unfocusable
 * view, together with their matching key-up. focusSearch lets an optional OnFocusSearchIntercept
 * replace the next focus view.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class OrdersRecyclerView extends RecyclerView {

    private FocusGainListener mFocusGainListener;

    private boolean mEnableLoadMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Highest adapter position that getLastVisiblePosition has seen as the last child; -1 until it
     * has seen one.
     */
    private int lastExposePosition = -1;
    private View mLastFocusView = null;

    private int mLastFocusPosition = 0;

    public void setOnFocusSearchIntercept(OnFocusSearchIntercept onFocusSearchIntercept) {
        this.onFocusSearchIntercept = onFocusSearchIntercept;
    }

    private int mLoadMoreBeforehandCount = 0;
    private OnFocusSearchIntercept onFocusSearchIntercept;

    public OrdersRecyclerView(Context context) {
        this(context, null);
    }

    public OrdersRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrdersRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (mEnableLoadMore) {
            if (state == SCROLL_STATE_IDLE) {
                int lastVisiblePosition = getLastVisiblePosition();
                // With 20 items and a beforehand count of 2, the callback fires once the last
                // visible position is 17 or more, that is within the last three rows. Every
                // further stop in that range fires it again.
                if (mOnLoadMoreListener != null && lastVisiblePosition >= getAdapter().getItemCount() - (mLoadMoreBeforehandCount + 1)) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    public int getLastVisiblePosition() {
        int lastVisiblePosition;
        final int childCount = getChildCount();
        if (childCount == 0) {
            // With no children this reports 0.
            lastVisiblePosition = 0;
        } else {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child that is
            // being removed, which never raises lastExposePosition.
            lastVisiblePosition = getChildAdapterPosition(getChildAt(childCount - 1));
            if (lastVisiblePosition > lastExposePosition) {
                lastExposePosition = lastVisiblePosition;
            }
        }
        return lastVisiblePosition;
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * 设置是否允许自动加载更多
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        this.mEnableLoadMore = enableLoadMore;
    }

    /**
     * 设置滑动到距离最后item几个的时候触发加载更多
     */
    public void setLoadMoreBeforehandCount(int loadMoreBeforehandCount) {
        this.mLoadMoreBeforehandCount = loadMoreBeforehandCount;
    }

    /**
     * 设置滑动到最后的监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    private boolean consumKeyUp;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res;
        final int keyCode = event.getKeyCode();
        boolean longPressed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int repeatCount = event.getRepeatCount();
            // The first repeat (count 1) still passes; from the second repeat on, a held key is
            // consumed and moves nothing.
            longPressed = repeatCount > 1;
            if (longPressed) {
                return true;
            }
            //根据方向取出下一个焦点view,不可获焦时消费事件
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View currentFocus = findFocus();
                int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_UP;
                View nextFocus = null;
                try {
                    // Calls this class's focusSearch, so an intercept view counts as the next
                    // focus; an exception leaves nextFocus null.
                    nextFocus = focusSearch(currentFocus,direction);
                } catch (Exception e) {
                }
                // With no focused view and no result, the key passes through to normal handling.
                if ((nextFocus == null && currentFocus != null)
                        || (nextFocus != null && !nextFocus.isFocusable())) {
                    // The flag makes the matching key-up be consumed too, so the default handling
                    // never receives an up without its down.
                    consumKeyUp = true;
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                    && consumKeyUp) {
                // The flag is cleared first; the key-up then goes straight to the focused view,
                // skipping the RecyclerView's own handling.
                consumKeyUp = false;
                if (findFocus() != null) {
                    findFocus().dispatchKeyEvent(event);
                }
                return true;
            }
        }

        res = super.dispatchKeyEvent(event);
        return res;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView = null;
        try {
            // The default search runs first even when an intercept is set. A non-null intercept
            // result wins, and a null one keeps the default result.
            nextFocusView = super.focusSearch(focused, direction);
            if(onFocusSearchIntercept != null){
                View intercept = onFocusSearchIntercept.onInterceptFocusSearch(focused, direction);
                if(intercept != null){
                    return intercept;
                }
            }
        } catch (Throwable e) {
            // Any error in either search gives null, meaning no next focus.
            e.printStackTrace();
            nextFocusView = null;
        }
        return nextFocusView;
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    public interface FocusGainListener {
        /**
         * 回调焦点 callback
         *
         * @param oldFocus 原来的焦点view
         * @param newFocus 焦点view
         */
        void onFocusGain(View oldFocus, View newFocus);
    }

    public interface OnFocusSearchIntercept{

        /**
         * 事件回调
         * @return 不为null可直接替换焦点view
         */
        View onInterceptFocusSearch(View focused, int direction);
    }


}
