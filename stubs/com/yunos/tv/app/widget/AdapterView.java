// Stand-in for the YunOS TV widget library: the base of its adapter-backed views (selection and item clicks).
package com.yunos.tv.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    protected int mItemCount;
    protected int mFirstPosition;
    protected int mSelectedPosition = INVALID_POSITION;
    protected int mNextSelectedPosition = INVALID_POSITION;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public int getSelectedItemPosition() {
        return mNextSelectedPosition;
    }

    public View getSelectedView() {
        return getChildAt(mSelectedPosition - mFirstPosition);
    }

    protected void setSelectedPositionInt(int position) {
        mSelectedPosition = position;
    }

    protected void setNextSelectedPositionInt(int position) {
        mNextSelectedPosition = position;
    }
}
