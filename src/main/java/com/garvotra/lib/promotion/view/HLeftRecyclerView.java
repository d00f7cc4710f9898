/*
 * A RecyclerView whose two- and three-argument constructors make the list itself non-focusable,
 * while the one-argument constructor keeps the default. It exposes a public init flag with a
 * setter, and requestChildFocus only delegates to RecyclerView, so moving focus scrolls the list
 * in the default way.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HLeftRecyclerView extends RecyclerView {
    public HLeftRecyclerView(Context context) {
        super(context);
    }

    public HLeftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public HLeftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
    }
    public boolean init = true;

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }
}
