/*
 * Container whose focus search can redirect upward moves, so that a move landing on the logout
 * button goes to the close button instead.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.tvbuyview.R;

/**
 * Moves upward focus from the logout button to the close button when it is visible.
 */
public class DetailRelativeLayout extends RelativeLayout {
    public DetailRelativeLayout(Context context) {
        this(context, null);
    }

    public DetailRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View v = super.focusSearch(focused, direction);
        // Only an upward move whose normal result is the logout button is changed; if the close
        // button is missing or not visible, the normal result is kept.
        if(v != null && direction == FOCUS_UP && v.getId() == R.id.btn_LoginOut){
            View close = findViewById(R.id.btn_close);
            if(close != null && close.getVisibility() == View.VISIBLE){
                v = close;
            }
        }
        return v;
    }
}
