/*
 * Adjusts D-pad focus movement and scrolling for a TV list of promotion floors. focusSearch blocks
 * some sideways moves and otherwise prefers a target found inside this list. requestChildFocus
 * then scrolls the list so the newly focused leaf view sits at the vertical centre, or scrolls
 * back to the very top when the focused child is in the first grid row. FloorAdapter.checkSmooth
 * decides whether that scroll is animated or a jump.
 */
package com.garvotra.lib.promotion;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import com.garvotra.lib.promotion.view.FloorGoodsView;
import com.garvotra.lib.promotion.view.LoadMoreView;
import com.zalriria.common.widget.TvRecyclerView;

public class LygRecyclerView extends TvRecyclerView {

    public  LygRecyclerView(Context context) {
        super(context);
    }

    public  LygRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public  LygRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public View focusSearch(View focused, int direction) {
        // The parent's result is the fallback, and a null here ends the search before any of the
        // checks below.
        View sView = super.focusSearch(focused, direction);
        if (sView == null) return null;
        if (direction == View.FOCUS_RIGHT) {
            if (focused != null) {
                if (focused instanceof FloorGoodsView || focused instanceof LoadMoreView) {
                    // Returning null keeps focus on the goods or load-more cell instead of moving
                    // right onto the rules view.
                    if (sView != null && sView.getId() == R.id.rulesview) return null;
                }
                if (focused.getId() == R.id.iv_draw) return null;
            }
        }
        if (direction == View.FOCUS_LEFT) {
            if (focused != null) {
                if (focused.getId() == R.id.iv_draw) return null;
            }
        }
        // FocusFinder searches only inside this view, so a target within the list replaces the
        // parent's choice, which is kept when nothing is found.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (nextFocus != null) {
            sView = nextFocus;
        }
        return sView;
    }

    @Override public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // a focused row that a layout re-attaches keeps the list where the layout put it
        if (isComputingLayout()) return;
        boolean dontsmooth = false;
        // When checkSmooth returns true the scroll jumps instead of animating; any other adapter
        // always animates.
        if (getAdapter() instanceof FloorAdapter) dontsmooth = ((FloorAdapter) getAdapter()).checkSmooth();
        try {
            Rect rect1 = new Rect();
            getDrawingRect(rect1);
            Rect rect2 = new Rect();
            View leafView = findFocus();
            // If findFocus returns null, the exception is caught below and no scroll happens.
            leafView.getDrawingRect(rect2);
            offsetDescendantRectToMyCoords(leafView, rect2);
            int distanceToTopItemTop = 0;
            int deltaX = 0;
            // Example: a focused view centred at y 700 in a list centred at 540 gives 160, so the
            // list scrolls down 160 px.
            int deltaY = rect2.centerY() - rect1.centerY();
            // 第一行内的最大位置
            if (getLayoutManager() instanceof GridLayoutManager) {
                // Example: with 4 spans the first row holds adapter positions 0 to 3, so focusing
                // any of them scrolls to the top.
                distanceToTopItemTop = ((GridLayoutManager) getLayoutManager()).getSpanCount() - 1;
            }
            if (this.getChildAdapterPosition(child) <= distanceToTopItemTop) {
                if (!dontsmooth) smoothScrollToPosition(0);
                else getLayoutManager().scrollToPosition(0);
            } else if (deltaX != 0 || deltaY != 0) {
                // a view laid out past the visible area jumps in, or the next layout would drop it with the focus;
                // the jump ends the smooth scroll that super started to show the child, which would carry it off
                if (!dontsmooth && Rect.intersects(rect1, rect2)) smoothScrollBy(deltaX, deltaY);
                else {
                    stopScroll();
                    scrollBy(deltaX, deltaY);
                }
            }
        } catch (Throwable e) {
            // Any failure only prints the trace; focus has already moved through the parent call.
            e.printStackTrace();
        }
    }
}
