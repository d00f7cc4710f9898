package com.zalriria.android.recyclerviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garvotra.lib.trade.order.view.OrdersRecyclerView;

/**
 * The order list's recycler (load more, OnLoadMoreListener) with two focus settings: whether up
 * and down may move focus out of the list, and whether the list gives focus to its first child.
 */
public class TvRecyclerViewB extends OrdersRecyclerView {

    private boolean canFocusOutVertical = true;
    private boolean isFirstChildFocus = false;

    public TvRecyclerViewB(Context context) {
        super(context);
    }

    public TvRecyclerViewB(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerViewB(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    public void setIsFirstChildFocus(boolean isFirstChildFocus) {
        this.isFirstChildFocus = isFirstChildFocus;
    }

    /**
     * Without canFocusOutVertical, an up or down search that leaves the list finds nothing, so the
     * key is kept in the list.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (!canFocusOutVertical && (direction == FOCUS_UP || direction == FOCUS_DOWN)
                && next != null && !isDescendant(next)) {
            return null;
        }
        return next;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        if (isFirstChildFocus && getChildCount() > 0 && getChildAt(0).requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private boolean isDescendant(View view) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }
}
