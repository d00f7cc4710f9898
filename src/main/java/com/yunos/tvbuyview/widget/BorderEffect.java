/*
 * onAttach collects the containers and onFocusChanged records the focused view. Each focus change,
 * layout, scroll or return from touch mode runs show again. show first removes the drawable it
 * added last time, so the border sits in at most one overlay at a time. setSize keeps only the
 * border width.
 */
package com.yunos.tvbuyview.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * BorderView's effect: the border view's background is drawn over the focused view, grown by the
 * border width on each side, in the overlay of the attached container that holds the focus; it
 * goes away when the focus leaves them or in touch mode.
 */
public class BorderEffect implements BorderView.Effect {

    /**
     * Each container appears once: onAttach skips duplicates. Any detach clears the whole list,
     * not only attachFrom.
     */
    private final List<View> containers = new ArrayList<>();
    private int borderWidth;
    /**
     * May be null, in which case show draws nothing.
     */
    private View focused;
    /**
     * The overlay that holds the border now, together with the drawable placed in it, so hide can
     * remove it; both are null while nothing is shown.
     */
    private ViewGroup shownIn;
    private Drawable shown;

    @Override
    public void onFocusChanged(View borderView, View previousFocusView, View focusView) {
        focused = focusView;
        show(borderView);
    }

    @Override
    public void onAttach(View borderView, View attachTo) {
        if (!containers.contains(attachTo)) {
            containers.add(attachTo);
        }
    }

    @Override
    public void OnDetach(View borderView, View attachFrom) {
        hide();
        containers.clear();
    }

    @Override
    public void onLayout(View borderView, View attachTo) {
        show(borderView);
    }

    @Override
    public void onScrollChanged(View borderView, View attachFrom) {
        show(borderView);
    }

    @Override
    public void onTouchModeChanged(View borderView, View attachFrom, boolean isInTouchMode) {
        if (isInTouchMode) {
            hide();
        } else {
            show(borderView);
        }
    }

    @Override
    public void setSize(int w, int h, int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public <T> T toEffect(Class<T> target) {
        return target.isInstance(this) ? target.cast(this) : null;
    }

    private void show(View borderView) {
        hide();
        Drawable border = borderView.getBackground();
        if (focused == null || border == null || focused.isInTouchMode()) {
            return;
        }
        for (View container : containers) {
            // When the focused view is a container itself, the border goes in its parent's
            // overlay, since it has to draw outside the view's own bounds.
            View holder = container == focused ? (View) container.getParent() : container;
            // The first container that holds the focus wins; the ones after it are not checked.
            if (holder instanceof ViewGroup && (container == focused || isInside(focused, container))) {
                ViewGroup group = (ViewGroup) holder;
                Rect rect = new Rect();
                focused.getDrawingRect(rect);
                group.offsetDescendantRectToMyCoords(focused, rect);
                // Example: a 100x40 view at (20,30) in the group gives the rect (20,30)-(120,70);
                // with a border width of 4 it grows to (16,26)-(124,74).
                rect.inset(-borderWidth, -borderWidth);
                border.setBounds(rect);
                group.getOverlay().add(border);
                shownIn = group;
                shown = border;
                return;
            }
        }
    }

    private void hide() {
        if (shownIn != null) {
            shownIn.getOverlay().remove(shown);
            shownIn = null;
            shown = null;
        }
    }

    /**
     * Checks the parents only, so a view is never inside itself; show tests container == focused
     * on its own for that case.
     */
    private static boolean isInside(View view, View container) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == container) {
                return true;
            }
        }
        return false;
    }
}
