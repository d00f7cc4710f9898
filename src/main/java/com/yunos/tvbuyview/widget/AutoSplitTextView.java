package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title that wraps at any character (Chinese titles have no spaces to break at), so each line
 * is filled to the view's width.
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }
}
