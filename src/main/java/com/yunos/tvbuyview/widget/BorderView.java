/*
 * Draws a focus border by keeping one plain View and forwarding focus, scroll, layout and
 * touch-mode events from a root's view tree to a pluggable Effect. Each forwarded call passes that
 * view together with the host given to attachTo, which is null until attachTo runs. The
 * five-argument constructor sizes the default BorderEffect and registers this object on the root's
 * ViewTreeObserver. detachFrom undoes both the attachment and that registration. Focus changes
 * also remember the newly focused view so that older platforms can recover a missing previous
 * focus.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zalriria.common.util.TvBuyLog;

public class BorderView<X extends View> implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnTouchModeChangeListener {
    private String TAG = BorderView.class.getSimpleName();
    /**
     * Created in init as a plain View whatever X is; the cast is unchecked, so getView returns
     * that View typed as X.
     */
    private X mView;
    private View mLastView;
    /**
     * Host set by attachTo and passed to every effect callback; while it is null, detachFrom skips
     * OnDetach.
     */
    private View mViewGroup;
    /**
     * Root whose ViewTreeObserver holds the four listeners; only the five-argument constructor
     * sets it, and detachFrom unregisters from it.
     */
    private View mContent;
    private Effect borderEffect;

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        init(context, attrs, defStyleAttr);
    }

    public BorderView(Context context) {
        this(context, null, 0);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        borderEffect = new BorderEffect();
        mView = (X) new View(context, attrs, defStyleAttr);
        TvBuyLog.d(TAG, "mView " + mView);
    }

    public BorderView(Context content, int w, int h, int borderWidth, View root) {
        this(content, null, 0);
        // Replaces the effect that init just created, so setSize lands on a fresh default effect.
        borderEffect = new BorderEffect();
        TvBuyLog.d(TAG,"width : "+w+"height : "+h+"margin: "+borderWidth);
        borderEffect.setSize(w, h, borderWidth);
        // detachFrom later asks mContent for its observer again to remove these same four
        // listeners.
        ViewTreeObserver tmp = root.getViewTreeObserver();
        tmp.addOnGlobalFocusChangeListener(this);
        tmp.addOnScrollChangedListener(this);
        tmp.addOnGlobalLayoutListener(this);
        tmp.addOnTouchModeChangeListener(this);
        mContent = root;
    }

    public X getView() {
        return mView;
    }

    public void setBackgroundResource(int resid) {
        if (mView != null) {
            mView.setBackgroundResource(resid);
        }
    }

    @Override
    public void onScrollChanged() {
        TvBuyLog.d(TAG, "onScrollChanged:");
        borderEffect.onScrollChanged(mView, mViewGroup);
    }

    @Override
    public void onGlobalLayout() {
        TvBuyLog.d(TAG, "onGlobalLayout:");
        borderEffect.onLayout(mView, mViewGroup);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        borderEffect.onTouchModeChanged(mView, mViewGroup, isInTouchMode);
    }

    @Override
    public void onGlobalFocusChanged(View oldView, View newView) {
        try {
            TvBuyLog.d("powyin", "onFocusChanged:" + oldView + "=" + newView);
            // on API 18 and below fall back to the last remembered focus when no old focus is given
            if (android.os.Build.VERSION.SDK_INT <= 18) {
                if (oldView == null && mLastView != null) {
                    oldView = mLastView;
                }
            }
            if (borderEffect != null) {
                TvBuyLog.d(TAG, "onGlobalFocusChanged:" + mView + "=" + mView);
            }
            // An exception here, including one from a null effect, is caught below and only
            // printed, and mLastView then keeps its earlier value.
            borderEffect.onFocusChanged(mView, oldView, newView);
            mLastView = newView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast to the caller's chosen BorderEffect subtype; it succeeds only when the
     * current effect, possibly replaced by setEffect, is of that type.
     */
    public <T extends BorderEffect> T getEffect() {
        return (T) borderEffect;
    }

    public void setEffect(Effect diyEffect) {
        borderEffect = diyEffect;
    }

    public void attachTo(View root) {
        try {
            // The host is replaced only when it differs, but onAttach runs on every call.
            if (mViewGroup != root) {
                mViewGroup = root;
                TvBuyLog.d(TAG, TAG + "viewTreeObserver " + mViewGroup);
            }
            borderEffect.onAttach(mView, root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachFrom() {
        try {
            // The effect is told to detach only if attachTo ran; the listener removal below
            // happens either way whenever a root exists.
            if (mViewGroup != null) {
                borderEffect.OnDetach(mView, mViewGroup);
                if (mView.getParent() != null) {
                    try {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mContent == null) {
            return;
        }
        ViewTreeObserver tmp = mContent.getViewTreeObserver();
        tmp.removeOnGlobalFocusChangeListener(this);
        tmp.removeOnScrollChangedListener(this);
        // removeOnGlobalLayoutListener exists only from API 16, so older platforms use the earlier
        // method name.
        if (Build.VERSION.SDK_INT < 16) {
            tmp.removeGlobalOnLayoutListener(this);
        } else {
            tmp.removeOnGlobalLayoutListener(this);
        }
        tmp.removeOnTouchModeChangeListener(this);
    }

    /**
     * Callbacks for a border-drawing strategy; each receives the border view and the host from
     * attachTo, which is null if attachTo has not run.
     */
    public interface Effect {
        void onFocusChanged(View borderView, View previousFocusView, View focusView);

        void onAttach(View borderView, View attachTo);

        void OnDetach(View borderView, View attachFrom);

        void onLayout(View borderView, View attachTo);

        void onScrollChanged(View borderView, View attachFrom);

        void onTouchModeChanged(View borderView, View attachFrom, boolean isInTouchMode);

        void setSize(int w, int h, int borderWidth);

        <T> T toEffect(Class<T> target);
    }
}
