/*
 * Gives every RecyclerView item the same pixel padding; SkuPropView uses it to space its property
 * values.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // spacing on left, right and bottom; no top offset
        outRect.left = spacing;
        // With spacing 4, neighbouring items sit 8 pixels apart because each item adds its own
        // left and right offset.
        outRect.top = 0;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }

}
