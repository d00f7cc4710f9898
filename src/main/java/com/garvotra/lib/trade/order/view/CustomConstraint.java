/*
 * Wraps a ConstraintLayout so that an optional callback can redirect keyboard or D-pad focus, with
 * the stock search always running before the callback.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ConstraintLayout whose FocusSearchListener may replace the view that the default focus search
 * found.
 */
public class CustomConstraint extends ConstraintLayout {

    /**
     * The callback's return value goes straight back to the caller, so returning next keeps the
     * default result.
     */
    public interface FocusSearchListener {
        View focusSearch(View focused, int direction, View next);
    }

    private FocusSearchListener focusSearchListener;

    public CustomConstraint(Context context) {
        super(context);
    }

    public CustomConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null removes the callback and restores the plain default search.
     */
    public void setFocusSearchListener(FocusSearchListener listener) {
        this.focusSearchListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The default search runs first even when a listener is set, so the listener always gets
        // this candidate.
        View next = super.focusSearch(focused, direction);
        if (focusSearchListener != null) {
            return focusSearchListener.focusSearch(focused, direction, next);
        }
        return next;
    }
}
