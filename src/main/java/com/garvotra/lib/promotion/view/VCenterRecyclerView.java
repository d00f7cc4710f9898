package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 纵向居中滚动的RecyclerView: HCenterRecyclerView centres along the axis that its layout manager scrolls.
 */
public class VCenterRecyclerView extends HCenterRecyclerView {
    public VCenterRecyclerView(Context context) {
        super(context);
    }

    public VCenterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
