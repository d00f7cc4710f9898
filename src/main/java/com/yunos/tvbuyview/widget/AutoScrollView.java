/*
 * A ScrollView for remote-control navigation that keeps the focused row centred after vertical key
 * presses. dispatchKeyEvent lets the base class handle each key. For up and down, in smooth mode,
 * it first restores the scroll position the base class changed. On release of those keys it finds
 * the content child that holds focus and scrolls so that child's centre sits in the middle of the
 * viewport. setNoSmoothScroll switches to immediate scrolling and fetches the private scroller so
 * a running animation can be stopped first. On touch devices touch events are never intercepted.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.zalriria.tvalibaselib.util.DeviceUtil;

import java.lang.reflect.Field;

public class AutoScrollView extends ScrollView {
    private Rect rect = new Rect();
    private boolean mSmooth = true;
    private OverScroller overScroller;

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on touch devices lets children receive every touch; otherwise the base
        // class decides.
        return DeviceUtil.isTouch(getContext())? false: super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // The position is saved before the base class can scroll, so it can be restored below.
        int mLastY = getScrollY();
        boolean tf = super.dispatchKeyEvent(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mSmooth) {
                    // Runs for both press and release of up or down, which cancels the base
                    // class's own scroll.
                    this.scrollTo(0, mLastY);
                }
                break;
            default:
                break;
        }

        // Only up or down with an action other than ACTION_DOWN goes on to recentring; all other
        // cases return the base result.
        if ((keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) || event.getAction() == KeyEvent.ACTION_DOWN) {
            return tf;
        }

        View currentFocused = this.findFocus();
        if (currentFocused == null) {
            return tf;
        }

        // 找到焦点所在的、ScrollView直接子View下的那一层View
        View newFocused;
        ViewParent iterFocused = currentFocused.getParent();
        // The walk stops when the parent is the content container or is no longer a View, leaving
        // newFocused as the container's direct child that holds focus.
        for (newFocused = currentFocused; (iterFocused != (Object) this.getChildAt(0)) && (iterFocused instanceof View); ) {
            newFocused = (View) iterFocused;
            iterFocused = newFocused.getParent();
        }
        // A null parent means the chain ended without reaching a root, as for a detached view, so
        // there is nothing to scroll to.
        if (iterFocused == null) {
            return tf;
        }

        rect.setEmpty();
        try {
            // With an empty rect this yields the child's top-left in this view's content
            // coordinates; it throws when the view is not a descendant, which is caught.
            this.offsetDescendantRectToMyCoords(newFocused, rect);
        } catch (Exception e) {
            e.printStackTrace();
            return tf;
        }

        int currentHei = this.getHeight();
        int scrollHei = getChildAt(0).getHeight();
        // Content that fits the viewport never needs scrolling.
        if(scrollHei > currentHei){
            // 把焦点View滚动到可视区域中间
            int offset = (rect.top + newFocused.getHeight()/2) - this.getScrollY();
            // Example: viewport 600, rect.top 1000, child height 200 and scrollY 400 give offset
            // 700 and scrollby 400. At scrollY 800 the child's centre lies at 300, the middle.
            int scrollby = offset - currentHei/2;
            try {
                ViewGroup.MarginLayoutParams v = (ViewGroup.MarginLayoutParams) newFocused.getLayoutParams();
                // Scrolling is skipped once scrollY plus the child's height and bottom margin
                // reaches the content height; a failed cast is ignored and scrolling goes ahead.
                if ((getScrollY() + newFocused.getHeight() + v.bottomMargin)>=getChildAt(0).getHeight()) {
                    return tf;
                }
            }catch(Exception e){
            }
            if(mSmooth){
                this.smoothScrollBy(0, scrollby);
            }else{
                if(overScroller != null){
                    // Stopping any running animation keeps it from overriding the immediate
                    // scrollBy.
                    overScroller.abortAnimation();
                }
                this.scrollBy(0, scrollby);
            }
        }

        return tf;
    }

    public void setNoSmoothScroll() {
        mSmooth = false;
        try {
            // Reads ScrollView's private mScroller field; if that fails overScroller stays null
            // and scrolling proceeds without the abort.
            Field f = ScrollView.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            overScroller = (OverScroller) f.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
