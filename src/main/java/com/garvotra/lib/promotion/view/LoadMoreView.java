/*
 * A focusable frame that inflates the load-more item layout, exposes its image view, and shows
 * focus with a rounded frame from FocusFrameHelper plus a scale-up. onFocusChanged swaps the frame
 * drawable in or out and sets the scale. dispatchDraw calls the helper's frame drawing before the
 * children, so children paint over anything it draws. Only the constructor that takes attributes
 * sets the frame's stroke width.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.helper.DrawableHelper;
import com.zalriria.android.ui3.helper.FocusFrameHelper;

public class LoadMoreView extends FrameLayout {
    /**
     * Looked up from the inflated layout in each constructor.
     */
    public ImageView itemImage;

    private FocusFrameHelper focusFrameHelper;
    /**
     * Scales the item by 8% when focused and back to 1 when focus is lost.
     */
    private final float SCALE_RATE = 1.08f;
    private DrawableHelper.DrawableA focusDrawable;

    public LoadMoreView(Context context) {
        super(context);
        // With attachToRoot true the layout's views become children of this frame, so findViewById
        // can find the image next.
        LayoutInflater.from(context).inflate(R.layout.promotion_itemlayout_loadmore, this, true);
        setFocusable(true);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        focusFrameHelper = new FocusFrameHelper(this);
        focusFrameHelper.setShowFocus(true);
        int rounRadius = getResources().getDimensionPixelSize(R.dimen.dp_10);
        focusDrawable = focusFrameHelper.getRoundDrawable(rounRadius);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        setPadding(padding, padding, padding, padding);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.promotion_itemlayout_loadmore, this, true);
        setFocusable(true);
        itemImage = (ImageView) findViewById(R.id.itemImage);

        focusFrameHelper = new FocusFrameHelper(this);
        focusFrameHelper.setShowFocus(true);
        int rounRadius = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_4);
        setPadding(padding, padding, padding, padding);
        focusDrawable = focusFrameHelper.getRoundDrawable(rounRadius);
        // Only this constructor sets the stroke width; the one-argument constructor keeps whatever
        // the helper's round drawable uses.
        focusDrawable.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        focusFrameHelper.drawFocusFrame(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Passing null on focus loss removes the frame, so dispatchDraw has no focus drawable to
        // show.
        focusFrameHelper.setFocusDrawable(gainFocus ? focusDrawable : null);
        setScaleX(gainFocus ? SCALE_RATE : 1);
        setScaleY(gainFocus ? SCALE_RATE : 1);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

}
