/*
 * A focus container built on InnerFocusLayout that scales when focused and drives its look from
 * the current scale. Each setScaleY fades a background drawable in and moves the vertical pivot.
 * getFocusParams reports either the shop item info area or the whole layout, shrunk by an optional
 * padding rect. The four arrow keys move focus between inner items, and the listener registered in
 * init recolours ShopItemButton children as they gain or lose focus.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tvbuyview.R;

public class HItemFocusLayout extends InnerFocusLayout implements InnerFocusLayout.OnInnerItemSelectedListener{
    private Drawable mFocusBgDrawable;
    private View mFocusBgView;
    private Rect mPaddingRect;
    private View mFirstFocusVidew;
    private View mShopItemInfoLayout;

    public HItemFocusLayout(Context context) {
        super(context);
        init();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    @Override
    protected void onFinishInflate() {

        // The background starts fully transparent here, and setScaleY later raises its alpha in
        // step with the scale.
        mShopItemInfoLayout = findViewById(R.id.garvotra_shop_item_info_layout);
        mFocusBgView = findViewById(R.id.v_focus_bg);
        if (mFocusBgView != null) {
            mFocusBgDrawable = mFocusBgView.getBackground();
            if (mFocusBgDrawable != null) {
                mFocusBgDrawable.setAlpha(0);
            }
        }

        super.onFinishInflate();
    }

    public void setCustomerPaddingRect(Rect rect) {
        mPaddingRect = rect;
    }

    /**
     * Until this is called, getFirstFocusView returns null.
     */
    public void setFirstFocusView(View view) {
        mFirstFocusVidew = view;
    }

    @Override
    public boolean isScale() {
        return true;
    }

    @Override
    protected View getFirstFocusView() {
        return mFirstFocusVidew;
    }

    @Override
    public boolean isChangedInnerKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // getFocusedRect on the child gives child-local coordinates, and
        // offsetDescendantRectToMyCoords turns them into this layout's coordinates.
        Rect rect = new Rect();
        if(null!=mShopItemInfoLayout&&mShopItemInfoLayout.getVisibility()==VISIBLE) {
            mShopItemInfoLayout.getFocusedRect(rect);
            offsetDescendantRectToMyCoords(mShopItemInfoLayout, rect);
        }else{
            getFocusedRect(rect);
        }
        // The padding rect insets each side. For example, a rect of 0,0,300,200 with 10 on every
        // side becomes 10,10,290,190.
        if (mPaddingRect != null) {
            rect.left += mPaddingRect.left;
            rect.top += mPaddingRect.top;
            rect.right -= mPaddingRect.right;
            rect.bottom -= mPaddingRect.bottom;
        }

        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public void setScaleY(float scaleY) {

        // Alpha maps scale 1.0 to 0, 1.04 to 128 ((0.04/0.08)*255+0.5) and 1.08 to 255, with
        // rounding from the +0.5.
        if (mFocusBgDrawable != null) {
            mFocusBgDrawable.setAlpha((int) (((scaleY - 1.0f) / 0.08000004f)
                    * 255 + 0.5f));
        }
        // The pivot uses the same fraction. At 1.0 it is the top edge; at 1.08 it is height plus
        // 50 dp, below the bottom edge, so the growth shifts from downward to upward as the scale
        // rises.
        setPivotY((scaleY - 1.0f)
                / 0.08000004f
                * (getHeight()+
                getResources().getDimension(R.dimen.dp_50))
        );
        super.setScaleY(scaleY);
    }

    private void init() {
        mFirstFocusVidew = null;
        setOnInnerItemSelectedListener(this);
        // The pivot is set in a posted runnable so that the width is known after layout. It runs
        // once, so later width changes do not move pivotX.
        post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i("HItemFocusLayout","width = "+getWidth());

                setPivotX(getWidth()/2);
            }
        });
    }

    @Override
    public void onInnerItemSelected(View v, boolean hasFocus, View firstFocusView) {

        // Only ShopItemButton children are restyled. The focused one gets the highlight background
        // and white text, and the unfocused one gets the plain shape and normal text colour.
        if(v instanceof  ShopItemButton){
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
                ((ShopItemButton)v).setTextColor(getResources().getColor(R.color.text_color_white));
            }else{
                v.setBackgroundResource(R.drawable.garvotra_button_shape);

                ((ShopItemButton)v).setTextColor(getResources().getColor(R.color.text_color_normal));
            }
        }

    }

}
