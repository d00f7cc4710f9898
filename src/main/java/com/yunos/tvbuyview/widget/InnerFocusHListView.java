/*
 * Lays out every adapter item in one horizontal LinearLayout inside a HorizontalScrollView and
 * tracks which item holds the D-pad focus. setAdapter registers a data observer, and each data
 * change rebuilds the whole row through fill. requestChildFocus turns every focus move into
 * selectedPosition and listener calls. actionInnerFocus and manualFindFocusInner move the focus
 * inside the selected item in deep mode. setDeepMode must come before setAdapter or a data change,
 * since an item's focusable state is set only while filling.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;

/**
 * A horizontal focus list: the adapter's items in one scrolling row. Focus moves between the
 * items and, in deep mode, into an item's own views; the ItemSelectedListener hears which item
 * holds the focus. The scroll tuning of the TV list is kept as given.
 */
public class InnerFocusHListView extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; a child's index in it is the adapter position, since no
     * header views are added.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Stays -1 until an item first gets the focus or setSelection is called. It may point past the
     * row after a data change shrinks it, so readers check the range.
     */
    private int selectedPosition = -1;
    private Params params;
    private boolean deepMode;
    private int focusLeftAmount;
    private int flipScrollFrameCount;
    private float flingSlowDownRatio;
    private float defaultScrollStep;
    private float flingScrollMaxStep;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public InnerFocusHListView(Context context) {
        this(context, null);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter first, so its later changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // Read before the row is emptied, because removing the focused item takes the focus away.
        View focused = findFocus();
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, row);
            // In deep mode, an item that is a ViewGroup with a focusable descendant is left
            // unfocusable, so the focus lands on its inner views; any other item takes the focus
            // itself.
            item.setFocusable(!deepMode || !(item instanceof ViewGroup) || !hasFocusableChild((ViewGroup) item));
            row.addView(item);
        }
        // Focus returns to the same position only if it was inside the list before. setSelection
        // ignores the position if the new row is shorter.
        if (focused != null && selectedPosition >= 0) {
            setSelection(selectedPosition);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // itemOf maps the focused view, which may sit deep inside an item, to that item; -1 means
        // it is not in the row.
        int position = row.indexOfChild(itemOf(focused));
        if (position >= 0 && position != selectedPosition) {
            int old = selectedPosition;
            selectedPosition = position;
            if (itemSelectedListener != null) {
                // The old position is reported only if it still exists, since fill may have shrunk
                // the row. The old item hears false before the new one hears true.
                if (old >= 0 && old < row.getChildCount()) {
                    itemSelectedListener.onItemSelected(row.getChildAt(old), old, false, this);
                }
                itemSelectedListener.onItemSelected(row.getChildAt(position), position, true, this);
            }
        }
    }

    /**
     * The focus that comes to the list goes to its selected item (the first while none is).
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (selectedPosition >= 0 && selectedPosition < row.getChildCount()) {
            return row.getChildAt(selectedPosition).requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    private View itemOf(View view) {
        Object current = view;
        // Climbs parents until reaching the view whose parent is the row. A null view, or one
        // outside the row, climbs past the top and yields null.
        while (current instanceof View && ((View) current).getParent() != row) {
            current = ((View) current).getParent();
        }
        return current instanceof View ? (View) current : null;
    }

    private static boolean hasFocusableChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isFocusable() || (child instanceof ViewGroup && hasFocusableChild((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public int getHeaderViewsCount() {
        return 0;
    }

    public void setSelection(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            View item = row.getChildAt(position);
            selectedPosition = position;
            item.requestFocus();
            // Scrolls so the item's left edge sits focusLeftAmount from the list's left edge,
            // clamped at 0; e.g. left 600 with amount 100 scrolls to 500, while left 50 scrolls to
            // 0.
            smoothScrollTo(Math.max(0, item.getLeft() - focusLeftAmount), 0);
        }
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setDeepMode(boolean deepMode) {
        this.deepMode = deepMode;
    }

    public void setFocusLeftAmount(int amount) {
        focusLeftAmount = amount;
    }

    public void setFlipScrollFrameCount(int count) {
        flipScrollFrameCount = count;
    }

    public void setFlingSlowDownRatio(float ratio) {
        flingSlowDownRatio = ratio;
    }

    public void setDefatultScrollStep(float step) {
        defaultScrollStep = step;
    }

    public void setFlingScrollMaxStep(float step) {
        flingScrollMaxStep = step;
    }

    /**
     * Moves the focus within the focused item for the key; true when it moved.
     */
    public boolean actionInnerFocus(int keyCode, KeyEvent event) {
        if (!deepMode || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View focused = findFocus();
        View item = itemOf(focused);
        // Only up and down move inside an item; left, right and other keys return false and are
        // left to the caller.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (item == null || direction == 0) {
            return false;
        }
        View next = focused.focusSearch(direction);
        // The move counts only when the next focus target belongs to the same item, so this method
        // never moves the focus out of the item.
        return next != null && itemOf(next) == item && next.requestFocus();
    }

    /**
     * Gives the focus to the selected item's first view that takes it, in the key's direction.
     */
    public boolean manualFindFocusInner(int keyCode) {
        if (selectedPosition >= 0 && selectedPosition < row.getChildCount()) {
            // Any key other than up searches downward.
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            return row.getChildAt(selectedPosition).requestFocus(direction);
        }
        return false;
    }

    public void clearInnerFocusState() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
