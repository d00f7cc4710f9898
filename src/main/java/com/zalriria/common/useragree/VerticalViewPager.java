/*
 * Makes the pager page vertically. A page transformer cancels the built-in sideways shift and
 * moves each page up or down by its position, and touch events are remapped so that a vertical
 * drag reaches the pager as a horizontal one.
 */
package com.zalriria.common.useragree;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages up and down: each page is moved into place vertically, and touch moves are turned
 * from vertical into horizontal for the pager.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At position -1 the page is shifted right by its width, undoing the pager's
                // offset, then up by its height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, which matters when intercept
        // returns false and the event goes on to the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
