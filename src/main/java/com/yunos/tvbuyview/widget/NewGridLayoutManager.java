package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of the panel's lists (goods, live goods, shop goods) and of the short-video lists.
 */
public class NewGridLayoutManager extends GridLayoutManager {

    public NewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
