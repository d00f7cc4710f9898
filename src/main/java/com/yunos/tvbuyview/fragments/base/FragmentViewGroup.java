/*
 * The panel's root view stacks three layers: the content group first, the pre view above it at the
 * same size and gravity, and on touch TVs a back button on top of both. init reads the layout from
 * the InnerDirectAction, and calling it again rebuilds the layout params and the back button. Each
 * key event restarts the auto dismiss, then meets the intercept flag, then the key listener, then
 * back handling, which asks the OnBackPressListener before the panel's dispatchBackPress.
 * focusSearch keeps focus inside while the ZalriRiaImp does not let it leave.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.common.listener.OnBackPressListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

/**
 * The panel's container: the content group holding the page views, a layer above it for loading
 * and tips (the pre view), and on touch TVs a floating back button. It sizes itself from the
 * panel's settings and routes keys: a page's own listener first, then back to the page and the
 * panel.
 */
public class FragmentViewGroup extends FrameLayout {

    /**
     * Never reassigned and may be null; with null, init lays out as horizontal, adds no back
     * button, and back keys are consumed without any effect.
     */
    private final InnerDirectAction action;
    private FrameLayout contentGroup;
    private FrameLayout preView;
    private View floatTipView;
    private OnBackPressListener onBackPressListener;
    /**
     * Gets each key event before back handling; returning true consumes the event.
     */
    private dispatchKeyEventLister keyEventLister;
    /**
     * While true, every key event is consumed right after the auto dismiss restart, so neither the
     * key listener nor the children see it.
     */
    private boolean interceptKeyEvent;
    /**
     * The resource id that init picks for the content group; 0 means no background.
     * setContentBackground applies it.
     */
    private int contentBackground;

    public interface dispatchKeyEventLister {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    /**
     * The order of addView sets the drawing order: contentGroup below, preView above it. The back
     * button that init adds afterwards lands on top of both.
     */
    private FragmentViewGroup(Context context, InnerDirectAction action) {
        super(context);
        this.action = action;
        contentGroup = new FrameLayout(context);
        preView = new FrameLayout(context);
        addView(contentGroup);
        addView(preView);
        init();
    }

    public static FragmentViewGroup newInstance(Context context, InnerDirectAction action) {
        return new FragmentViewGroup(context, action);
    }

    /**
     * The nearest FragmentViewGroup that holds view (or view itself), or null.
     */
    public static FragmentViewGroup findSingleInstanceInViewTree(View view) {
        // Starts at view itself, so a FragmentViewGroup that is passed in returns itself. The walk
        // stops when a parent is not a View, such as the view root or null, and a null view
        // returns null at once.
        Object current = view;
        while (current instanceof View) {
            if (current instanceof FragmentViewGroup) {
                return (FragmentViewGroup) current;
            }
            current = ((View) current).getParent();
        }
        return null;
    }

    public static boolean isChildViewInBuyView(View view) {
        return findSingleInstanceInViewTree(view) != null;
    }

    /**
     * Lays the content out from the panel's settings: horizontal pages fill the container;
     * vertical pages take action's ratio of the width at the chosen side, with its background
     * and paddings.
     */
    public void init() {
        LayoutParams params;
        // Horizontal, or no action: fill the container with no background and no padding.
        if (action == null || action.isHorizontalLayout()) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentBackground = 0;
            contentGroup.setPadding(0, 0, 0, 0);
        } else if (action instanceof com.yunos.tvbuyview.ZalriRiaImp) {
            com.yunos.tvbuyview.ZalriRiaImp imp = (com.yunos.tvbuyview.ZalriRiaImp) action;
            params = new LayoutParams(imp.getVerticalContentWidth(), LayoutParams.MATCH_PARENT,
                    imp.isVerticalGravityRight() ? Gravity.RIGHT : Gravity.LEFT);
            contentBackground = imp.getVerticalBackground();
            int[] padding = imp.getVerticalPadding();
            contentGroup.setPadding(padding[0], padding[1], padding[2], padding[3]);
        } else {
            // Vertical with another implementation: fill the container; contentBackground and the
            // paddings keep what an earlier call set.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        contentGroup.setLayoutParams(params);
        // A copy with the same values, so the pre view covers exactly the area of the content
        // group.
        preView.setLayoutParams(new LayoutParams(params));
        // Removes the button of an earlier call, so calling init again does not stack buttons.
        if (floatTipView != null) {
            removeView(floatTipView);
            floatTipView = null;
        }
        if (action != null && action.isSupportTouchTV()) {
            TextView back = new TextView(getContext());
            back.setId(R.id.tv_back);
            back.setText("返回");
            back.setFocusable(true);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page's back listener goes first; the panel walks its stack only when no
                    // listener is set or the listener returns false.
                    if (onBackPressListener == null || !onBackPressListener.onBackPress()) {
                        action.dispatchBackPress(true);
                    }
                }
            });
            floatTipView = back;
            // Added last, so the button draws above both the content and the pre view.
            addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
    }

    public FrameLayout getContentGroup() {
        return contentGroup;
    }

    public FrameLayout getPreView() {
        return preView;
    }

    public View getFloatTipView() {
        return floatTipView;
    }

    public void setContentBackground() {
        if (contentBackground != 0) {
            contentGroup.setBackgroundResource(contentBackground);
        } else {
            clearContentBackground();
        }
    }

    public void clearContentBackground() {
        contentGroup.setBackground(null);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        this.onBackPressListener = listener;
    }

    public void setDispatchKeyEventLister(dispatchKeyEventLister lister) {
        this.keyEventLister = lister;
    }

    public void setInterceptKeyEvent(boolean intercept) {
        this.interceptKeyEvent = intercept;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key, consumed or not, so any key press keeps the panel from dismissing
        // itself.
        if (action instanceof com.yunos.tvbuyview.ZalriRiaImp) {
            ((com.yunos.tvbuyview.ZalriRiaImp) action).restartAutoDismiss();
        }
        if (interceptKeyEvent) {
            return true;
        }
        if (keyEventLister != null && keyEventLister.dispatchKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Back and Escape are consumed on both down and up, so children never see them. The action
        // runs only on up: one press gives a DOWN that returns true and does nothing, then an UP
        // that runs the back handling once.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ((onBackPressListener == null || !onBackPressListener.onBackPress()) && action != null) {
                    action.dispatchBackPress(true);
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * While the panel may not let focus leave it (half shop), a search that would leave stays on
     * the focused view.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // When leaving is not allowed and super finds no view (null) or a view outside this group,
        // focused is returned, so focus stays where it is.
        View next = super.focusSearch(focused, direction);
        if (action instanceof com.yunos.tvbuyview.ZalriRiaImp
                && !((com.yunos.tvbuyview.ZalriRiaImp) action).canFocusLeaveFVG()
                && (next == null || !isDescendant(next))) {
            return focused;
        }
        return next;
    }

    /**
     * Checks the parents only, so this group itself is not counted as its own descendant.
     */
    private boolean isDescendant(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
