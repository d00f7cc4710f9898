// Stand-in for the YunOS TV widget library: the base of its galleries, holding the adapter and the rows it made.
package com.yunos.tv.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public abstract class AbsGallery extends AdapterView<SpinnerAdapter> {

    protected int mSpacing = 0;
    private SpinnerAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public AbsGallery(Context context) {
        super(context);
    }

    public AbsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mSelectedPosition = INVALID_POSITION;
        mNextSelectedPosition = INVALID_POSITION;
        fillFromAdapter();
    }

    /** Makes one child per adapter item, reusing the child that stood at the same position. */
    private void fillFromAdapter() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        mFirstPosition = 0;
        mItemCount = count;
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        if (count == 0) {
            mSelectedPosition = INVALID_POSITION;
            mNextSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition < 0 || mSelectedPosition >= count) {
            setSelectedPositionInt(0);
            setNextSelectedPositionInt(0);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
