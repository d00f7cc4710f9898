/*
 * Reports focus changes and OK presses on a LinearLayout to one OnFocusDropListener. The
 * constructors make the layout focusable. onFocusChanged sends enter or leave, and onKeyUp turns a
 * released centre or Enter key into a click. Each call passes the layout itself as both the layout
 * and the focused view, with no unfocused views.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A focusable layout that tells its OnFocusDropListener when the focus enters or leaves it and
 * when OK is pressed on it.
 */
public class FocusLayout extends LinearLayout {

    private OnFocusDropListener onFocusDropListener;

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the layout could not take D-pad focus, so no enter, leave or click would
        // ever be reported.
        setFocusable(true);
    }

    public void setOnFocusDropListener(OnFocusDropListener listener) {
        onFocusDropListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (onFocusDropListener != null) {
            if (gainFocus) {
                onFocusDropListener.onFocusEnter(this, this);
            } else {
                onFocusDropListener.onFocusLeave(this);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release only; with no listener set, or for any other key, the event goes on
        // to LinearLayout.
        if (onFocusDropListener != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            onFocusDropListener.onFocusClick(this, this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface OnFocusDropListener {
        void onFocusClick(FocusLayout linearLayout, View focus, View... unFocusView);

        void onFocusLeave(FocusLayout linearLayout, View... unFocusView);

        void onFocusEnter(FocusLayout linearLayout, View focusView, View... unFocusView);
    }
}
