/*
 * Wraps a ConstraintLayout so it draws a rounded focus frame while it holds focus. The
 * constructors all build one FocusFrameHelper bound to this view, with one rounded drawable made
 * up front. onFocusChanged installs or clears that drawable, and dispatchDraw paints the frame on
 * each draw pass.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.helper.DrawableHelper;
import com.zalriria.android.ui3.helper.FocusFrameHelper;

public class DrawBtnContainer extends ConstraintLayout {

    private FocusFrameHelper focusFrameHelper;
    private DrawableHelper.DrawableA focusDrawable;



    public DrawBtnContainer(Context context) {
        super(context);
        initView();
    }

    public DrawBtnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrawBtnContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView(){
        // Lets children draw beyond their own bounds rather than being clipped to them.
        setClipChildren(false);
        focusFrameHelper = new FocusFrameHelper(this);
        focusFrameHelper.setShowFocus(true);
        // The rounded drawable is built once here and reused on every focus gain, so focus changes
        // never allocate a new one.
        focusDrawable = focusFrameHelper.getRoundDrawable(this.getResources().getDimensionPixelSize(R.dimen.values_dp_83));
    }



    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Losing focus sets the drawable to null, which is how the frame is cleared; the helper
        // itself stays enabled.
        focusFrameHelper.setFocusDrawable(gainFocus ? focusDrawable : null);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The frame is painted before super.dispatchDraw, so the children are drawn afterwards on
        // top of it.
        focusFrameHelper.drawFocusFrame(canvas);
        super.dispatchDraw(canvas);
    }
}
