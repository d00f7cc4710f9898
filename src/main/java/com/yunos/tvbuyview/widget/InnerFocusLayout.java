package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;

/**
 * A list item whose own views take the focus in turn (inner focus): when the item gets the focus
 * it hands it to its first focus view, and each change of the focused inner view is told to the
 * OnInnerItemSelectedListener (the old view unselected, then the new one selected).
 */
public class InnerFocusLayout extends RelativeLayout {

    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    private OnInnerItemSelectedListener mOnInnerItemSelectedListener;
    private View mSelectedInnerView;

    public interface OnInnerItemSelectedListener {
        void onInnerItemSelected(View view, boolean selected, View tag);
    }

    public InnerFocusLayout(Context context) {
        super(context);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnInnerItemSelectedListener(OnInnerItemSelectedListener listener) {
        mOnInnerItemSelectedListener = listener;
    }

    /** Whether the item grows when focused. */
    public boolean isScale() {
        return false;
    }

    /** The inner view that takes the focus first; null for the first that can. */
    protected View getFirstFocusView() {
        return null;
    }

    /** Whether the key moves the focus among the inner views. */
    public boolean isChangedInnerKey(int keyCode) {
        return false;
    }

    /** Where the focus frame is drawn: the whole item. */
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        getFocusedRect(rect);
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View first = getFirstFocusView();
        if (first != null && first.getVisibility() == VISIBLE && first.isFocusable()) {
            return first.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (focused != mSelectedInnerView) {
            View old = mSelectedInnerView;
            mSelectedInnerView = focused;
            if (mOnInnerItemSelectedListener != null) {
                if (old != null) {
                    mOnInnerItemSelectedListener.onInnerItemSelected(old, false, this);
                }
                mOnInnerItemSelectedListener.onInnerItemSelected(focused, true, this);
            }
        }
    }

    /** Ends the inner selection: the selected inner view is told it is no longer selected. */
    public void clearItemSelected() {
        if (mSelectedInnerView != null && mOnInnerItemSelectedListener != null) {
            mOnInnerItemSelectedListener.onInnerItemSelected(mSelectedInnerView, false, this);
        }
        mSelectedInnerView = null;
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (mSelectedInnerView != null && mOnInnerItemSelectedListener != null) {
            mOnInnerItemSelectedListener.onInnerItemSelected(mSelectedInnerView, false, this);
        }
        mSelectedInnerView = null;
    }
}
