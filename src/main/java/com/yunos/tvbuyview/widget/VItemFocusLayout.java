/*
 * Focusable item wrapper that ties a background highlight to the focus scale animation and
 * supplies the focus rectangle for its row. After inflation it finds the content view and the
 * focus background view and hides the background by setting its alpha to 0; setScaleY then raises
 * the alpha as the item scales up. getFocusParams measures the content view when it is visible, or
 * the whole layout otherwise, and shrinks the rectangle by the custom padding. The layout
 * registers itself as its own inner-item listener to restyle ShopItemButton children on selection.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tvbuyview.R;

/**
 * 选项Layout包装类，处理布局焦点样式
 */
public class VItemFocusLayout extends InnerFocusLayout implements InnerFocusLayout.OnInnerItemSelectedListener {

    private Drawable mFocusBgDrawable;
    /**
     * Only its background drawable is kept; the view itself is used just to read it.
     */
    private View mFocusBgView;

    /**
     * Insets taken from the edges of the focus rectangle; it is held by reference, so later
     * changes to the caller's Rect affect the next getFocusParams.
     */
    private Rect mPaddingRect;

    private View mShopItemInfoLayout;

    /**
     * Returned by getFirstFocusView; null until setFirstFocusView is called.
     */
    private View mFirstFocusVidew;

    public VItemFocusLayout(Context context) {
        super(context);
        init();
    }

    public VItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VItemFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        mShopItemInfoLayout = findViewById(R.id.tv_taobao_item_content);
        mFocusBgView = findViewById(R.id.v_focus_bg);

        // Starting at alpha 0 keeps the highlight invisible until a focus scale is applied.
        if (null != mFocusBgView) {
            mFocusBgDrawable = mFocusBgView.getBackground();
            if(null != mFocusBgDrawable){
                mFocusBgDrawable.setAlpha(0);
            }
        }
        // Called after the lookups, so the content and background references are set before the
        // parent class finishes its own inflation work.
        super.onFinishInflate();
    }

    /**
     * 设置焦点区域的内边距，只保存引用
     */
    public void setCustomerPaddingRect(Rect rect) {
        mPaddingRect = rect;
    }

    public void setFirstFocusView(View view) {
        mFirstFocusVidew = view;
    }

    @Override
    public boolean isScale() {
        return true;
    }

    @Override
    public void setScaleY(float scaleY) {
        // Maps the scale to alpha linearly: 1.0 gives 0, 1.025 gives about 127.5 and rounds to
        // 128, and 1.05 gives 255. The value is not clamped, so it follows whatever scale the
        // focus animation passes.
        if (mFocusBgDrawable != null) {
            // 缩放到 1.05 时背景完全不透明
            float alpha = (scaleY - 1f)/0.049999952f * 255;
            // Adding 0.5 before the cast rounds to the nearest integer instead of cutting off the
            // fraction.
            int intAlpha = (int) (alpha + 0.5f);
            mFocusBgDrawable.setAlpha(intAlpha);
        }
        super.setScaleY(scaleY);
    }

    public void setFocusBgDrawableAlpha(int alpha){
        if(null != mFocusBgDrawable){
            mFocusBgDrawable.setAlpha(alpha);
        }
    }

    @Override
    protected View getFirstFocusView() {
        return mFirstFocusVidew;
    }

    @Override
    public boolean isChangedInnerKey(int keyCode) {
        // All four D-pad directions count as keys that move focus between inner items; other keys
        // fall outside this set.
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    public FocusRectParams getFocusParams() {
        // A fresh Rect is built on each call; the params object filled below is the same inherited
        // one every time.
        Rect r = new Rect();
        if (null != mShopItemInfoLayout && mShopItemInfoLayout.getVisibility() == View.VISIBLE) {
            mShopItemInfoLayout.getFocusedRect(r);
            // The focused rectangle comes in the content view's own coordinates and must be moved
            // into this layout's coordinates before use.
            offsetDescendantRectToMyCoords(mShopItemInfoLayout, r);
        } else {
            getFocusedRect(r);
        }

        // Each side moves inward: a rectangle (0,0,200,100) with padding (10,5,10,5) becomes
        // (10,5,190,95).
        if (null != mPaddingRect) {
            r.left += mPaddingRect.left;
            r.top += mPaddingRect.top;
            r.right -= mPaddingRect.right;
            r.bottom -= mPaddingRect.bottom;
        }

        // Both scale pivots are 0.5, at the centre of the rectangle.
        mFocusRectparams.set(r, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    private void init() {
        mFirstFocusVidew = null;
        // The layout listens to its own inner selection changes, so each constructor must call
        // init for buttons to be restyled.
        setOnInnerItemSelectedListener(this);
    }

    @Override
    public void onInnerItemSelected(View view, boolean selected, View tag) {
        // Only ShopItemButton children are restyled; other selected views keep their look.
        if (view instanceof ShopItemButton) {
            if (selected) {
                view.setBackgroundResource(R.drawable.garvotra_button_chose_focuse_bg);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.text_color_white));
            } else {
                view.setBackgroundResource(R.drawable.garvotra_button_shape);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.color7b869e));
            }
        }
    }

}
