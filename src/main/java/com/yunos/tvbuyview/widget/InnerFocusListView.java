package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;

/**
 * A vertical focus list whose rows may hold focusable views of their own (deep mode): the D-pad
 * moves between the rows and into a row's views, and the ItemSelectedListener hears which row is
 * selected and whether the list has the focus. The scroll tuning of the TV list is kept as given.
 */
public class InnerFocusListView extends ListView {

    private ItemSelectedListener itemSelectedListener;
    private Params params;
    private boolean deepMode;
    private boolean focusInside;
    private boolean reporting;
    private int focusTopAmount;
    private int flipScrollFrameCount;
    private float flipScrollSlowDownRatio;
    private float flipScrollMaxStep;
    private float defaultScrollStep;

    public InnerFocusListView(Context context) {
        super(context);
    }

    public InnerFocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
        super.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemSelectedListener.onItemSelected(view, position, hasFocus(), InnerFocusListView.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // the focus moving between the list and its own rows is no change of the list's focus, and
        // the focus moves that the listener makes itself are not told again
        if (!focusInside && !reporting && itemSelectedListener != null && getSelectedView() != null) {
            reporting = true;
            itemSelectedListener.onItemSelected(getSelectedView(), getSelectedItemPosition(), gainFocus, this);
            reporting = false;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        focusInside = hasFocus();
        boolean took = super.requestFocus(direction, previouslyFocusedRect);
        focusInside = false;
        return took;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        focusInside = isFocused();
        super.requestChildFocus(child, focused);
        focusInside = false;
        // the row that takes the focus is the selected one
        int position = getPositionForView(child);
        if (position != INVALID_POSITION && position != getSelectedItemPosition()) {
            setSelectionFromTop(position, child.getTop());
        }
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setDeepMode(boolean deepMode) {
        this.deepMode = deepMode;
        setItemsCanFocus(deepMode);
    }

    public void setFocusTopAmount(int amount) {
        focusTopAmount = amount;
    }

    public void setFlipScrollFrameCount(int count) {
        flipScrollFrameCount = count;
    }

    public void setFlipScrollSlowDownRatio(float ratio) {
        flipScrollSlowDownRatio = ratio;
    }

    public void setFlipScrollMaxStep(float step) {
        flipScrollMaxStep = step;
    }

    public void setDefatultScrollStep(float step) {
        defaultScrollStep = step;
    }

    /**
     * Moves the focus inside the selected row for the key; true when it moved.
     */
    public boolean actionInnerFocus(int keyCode, KeyEvent event) {
        if (!deepMode || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View row = getSelectedView();
        View focused = findFocus();
        if (!(row instanceof ViewGroup) || focused == null || focused == this) {
            return false;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (direction == 0) {
            return false;
        }
        View next = focused.focusSearch(direction);
        return next != null && isInside(next, row) && next.requestFocus();
    }

    /**
     * Gives the focus to the first view of the selected row that takes it, searching in the
     * direction of the key.
     */
    public boolean manualFindFocusInner(int keyCode) {
        View row = getSelectedView();
        if (row instanceof ViewGroup) {
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
            return row.requestFocus(direction);
        }
        return false;
    }

    public void clearInnerFocusState() {
        View focused = findFocus();
        if (focused != null && focused != this) {
            requestFocus();
        }
    }

    private static boolean isInside(View view, View parent) {
        Object current = view;
        while (current instanceof View) {
            if (current == parent) {
                return true;
            }
            current = ((View) current).getParent();
        }
        return false;
    }
}
