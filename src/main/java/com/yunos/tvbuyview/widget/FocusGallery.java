/*
 * A Gallery that moves its selection one item per left or right key, scrolling by one item width
 * plus spacing, and reports focus data through FocusListener. Touch events are swallowed, and
 * direction keys are consumed without action while mLastScrollState is 2. preOnKeyDown predicts
 * whether onKeyDown will use a key and forwards up and down to a GalleyPreKeyListener. Each key
 * move calls the ItemSelectedListener twice: first with false for the old item, then with true for
 * the new one.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.Gallery;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;

public class FocusGallery extends Gallery implements FocusListener {
    protected static final String TAG = "FocusGallery";
    protected static final boolean DEBUG = false;
    GalleyPreKeyListener mGalleryPreKeyListener;
    ItemSelectedListener mItemSelectedListener;
    /**
     * Returned by getParams, which throws if this field is ever null.
     */
    protected Params mParams = new Params(1.1f, 1.1f,
            10, null, true, 20,
            new AccelerateDecelerateFrameInterpolator());
    /**
     * Shared by reset and getFocusParams; each call to either overwrites what the other stored.
     */
    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    protected Rect mClipFocusRect = new Rect();

    /**
     * canDraw returns this only when the gallery has items.
     */
    boolean mCanDraw = true;
    boolean mIsAnimate = true;
    boolean mLayouted = false;
    boolean mReset = false;

    boolean mFocusBackground = false;

    /**
     * These four flags say whether to animate when focus arrives from that side; checkAnimate
     * reads them, and all start false.
     */
    boolean mAimateWhenGainFocusFromLeft = false;

    boolean mAimateWhenGainFocusFromRight = false;

    boolean mAimateWhenGainFocusFromUp = false;

    boolean mAimateWhenGainFocusFromDown = false;

    public FocusGallery(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public FocusGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setCanDraw(boolean draw) {
        mCanDraw = draw;
    }

    /**
     * Arguments are left, top, right and bottom, meaning the side that focus arrives from.
     */
    public void setAnimateWhenGainFocus(boolean l, boolean t, boolean r, boolean b) {
        mAimateWhenGainFocusFromLeft = l;
        mAimateWhenGainFocusFromUp = t;
        mAimateWhenGainFocusFromRight = r;
        mAimateWhenGainFocusFromDown = b;
    }

    public void setFocusBackground(boolean enable) {
        mFocusBackground = enable;
    }

    public void setPreKeyListener(GalleyPreKeyListener prekeylistener) {
        mGalleryPreKeyListener = prekeylistener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemselectedlistener) {
        mItemSelectedListener = itemselectedlistener;
    }

    /**
     * On gaining focus with laid-out children and no left scroll, it refreshes the focus rect from
     * the selected item. Either way it records whether to animate and tells the listener about the
     * gain or loss.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && gainFocus && getChildCount() > 0 && mLayouted && getLeftScrollDistance() == 0) {
            reset();
        }
        mIsAnimate = checkAnimate(direction);
        performSelect(gainFocus);
    }

    /**
     * Maps the move direction to the side focus enters from: moving FOCUS_LEFT means arriving from
     * the right, so mAimateWhenGainFocusFromRight decides. Any other direction animates.
     */
    private boolean checkAnimate(int direction) {
        boolean isNeedAnim = true;
        switch (direction) {
            case View.FOCUS_LEFT:
                isNeedAnim = mAimateWhenGainFocusFromRight;
                break;
            case View.FOCUS_UP:
                isNeedAnim = mAimateWhenGainFocusFromDown;
                break;
            case View.FOCUS_RIGHT:
                isNeedAnim = mAimateWhenGainFocusFromLeft;
                break;
            case View.FOCUS_DOWN:
                isNeedAnim = mAimateWhenGainFocusFromUp;
                break;
            default:
                // 其他方向默认需要动画
                break;
        }
        return isNeedAnim;
    }

    /**
     * The selected view must implement ItemListener, or the cast fails. Its focus rect is copied,
     * then converted from the child's coordinates into this gallery's.
     */
    protected void reset(){
        ItemListener item = (ItemListener) getSelectedView();
        if (item != null) {
            mFocusRectparams.set(item.getFocusParams());
            offsetDescendantRectToMyCoords(getSelectedView(), mFocusRectparams.focusRect());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event, so touch never scrolls or selects.
        return true;
    }

    @Override
    public Params getParams() {
        if (mParams == null) {
            throw new IllegalArgumentException(
                    "The params is null, you must call setScaleParams before it's running");
        }
        return mParams;
    }

    @Override
    public boolean canDraw() {
        if (mItemCount <= 0) {
            return false;
        }
        return mCanDraw;
    }

    @Override
    public boolean isAnimate() {
        return false;
    }

    @Override
    public ItemListener getItem() {
        return (ItemListener) getSelectedView();
    }

    @Override
    public boolean isScrolling() {
        return isFling();
    }

    /**
     * Left and right are handled here and always consumed, even at either end where nothing moves;
     * other keys go to Gallery.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        TvBuyLog.d(TAG, "onKeyDown keyCode = " + keyCode);
        if (checkState(keyCode)) {
            return true;
        }
        switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Deselects the old item, steps back one position and scrolls by child width plus
            // spacing, e.g. 200 + 20 = 220 px, then reports the new item selected.
            if (getSelectedItemPosition() > 0) {
                performSelect(false);
                mIsAnimate = true;
                setSelectedPositionInt(getSelectedItemPosition() - 1);
                setNextSelectedPositionInt(getSelectedItemPosition() - 1);
                int distance = getChildItemWidth();
                distance += mSpacing;
                smoothScrollBy(distance);
                mReset = false;
                performSelect(true);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Mirrors the left case with a negative distance, e.g. -(200 + 20) = -220.
            if (getSelectedItemPosition() < mItemCount - 1) {
                int selectePos = getSelectedItemPosition();
                if (selectePos != mItemCount - 1) {
                    performSelect(false);
                    mIsAnimate = true;
                    setSelectedPositionInt(getSelectedItemPosition() + 1);
                    setNextSelectedPositionInt(getSelectedItemPosition() + 1);
                    int distance = getChildItemWidth();
                    smoothScrollBy(-(distance + mSpacing));
                    mReset = false;
                    performSelect(true);
                }
            }
            break;
        default:
            mIsAnimate = false;
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Uses the first child's width for every item; with no child it returns 0, so a move scrolls
     * by the spacing alone.
     */
    protected int getChildItemWidth() {
        View view = getChildAt(0);
        if (view != null) {
            return view.getWidth();
        }
        return 0;
    }

    /**
     * True when this gallery will take the key: right unless on the last item, left unless on the
     * first, and center or enter always. Up and down go to the pre-key listener but return false.
     * While checkState holds, every direction key is taken.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, android.view.KeyEvent event) {

        if (checkState(keyCode)) {
            return true;
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return (getSelectedItemPosition() >= mItemCount - 1) == false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return (getSelectedItemPosition() <= 0) == false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mGalleryPreKeyListener != null) {
                    mGalleryPreKeyListener.preKeyDownListener(this, keyCode, event);
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
            }
        }
        return false;
    }

    /**
     * True only for the four direction keys while mLastScrollState equals 2; both key handlers
     * then swallow the key.
     */
    public boolean checkState(int keyCode) {
        return mLastScrollState == 2 && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    /**
     * Offers only the gallery itself as focusable, never its children. In touch mode, when
     * touch-mode focusables are requested, a gallery that is not focusable in touch mode adds
     * nothing.
     */
    @Override
    public void addFocusables(java.util.ArrayList<View> views, int direction, int focusableMode) {
        if (views != null && isFocusable()) {
            if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE) {
                if (isInTouchMode() && !isFocusableInTouchMode()) {
                    return;
                }
            }
            views.add(this);
        }
    }

    /**
     * Does nothing without a listener. Otherwise it passes the selected view, its position and
     * whether it gained or lost selection.
     */
    private void performSelect(boolean select) {
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(getSelectedView(), getSelectedItemPosition(),
                    select, this);
        }
    }

    /**
     * The focus rect is the gallery's whole bounds from its origin, not the selected item's.
     */
    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean isFocusBackground() {
        return mFocusBackground;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

    /**
     * Receives up and down key-downs from preOnKeyDown, with this gallery as the view.
     */
    public interface GalleyPreKeyListener {
        public void preKeyDownListener(View view, int keyCode, KeyEvent event);
    }
}
