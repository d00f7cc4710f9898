package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Grid of the creator home: keeps the focused row in the vertical centre, asks for more when the
 * focus nears the end, and lets the page choose the view that a key moves the focus to.
 */
public class CenterRecyclerView extends RecyclerView {

    /**
     * Focus within this many items of the end asks for the next page.
     */
    private static final int LOAD_MORE_BEFOREHAND = 5;

    private OnLoadMoreListener onLoadMoreListener;
    private OnDispatchKeyEventFocusViewIntercept focusViewIntercept;
    private int lastFocusPosition = 0;

    public CenterRecyclerView(Context context) {
        super(context);
    }

    public CenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnDispatchKeyEventFocusViewIntercept(OnDispatchKeyEventFocusViewIntercept intercept) {
        this.focusViewIntercept = intercept;
    }

    /**
     * Adapter position of the item that last had the focus.
     */
    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position == NO_POSITION) {
            return;
        }
        lastFocusPosition = position;
        int dy = child.getTop() + child.getHeight() / 2 - getHeight() / 2;
        if (dy != 0) {
            smoothScrollBy(0, dy);
        }
        if (onLoadMoreListener != null && getAdapter() != null
                && position >= getAdapter().getItemCount() - 1 - LOAD_MORE_BEFOREHAND) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && focusViewIntercept != null) {
            View target = focusViewIntercept.onInterceptDispatchKeyEventFocusView(event);
            if (target != null && target.requestFocus()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnDispatchKeyEventFocusViewIntercept {
        /**
         * Returns the view that takes the focus for this key, or null for the usual search.
         */
        View onInterceptDispatchKeyEventFocusView(KeyEvent event);
    }
}
