// Stand-in for the YunOS TV widget library: a layout that moves focus among its views with the D-pad and draws the selector frame.
package com.yunos.tv.app.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yunos.tv.app.widget.focus.listener.DrawListener;
import com.yunos.tv.app.widget.focus.listener.FocusListener;

/**
 * Routes D-pad key-downs through onKeyDown, which lets a focused FocusListener that claims the key
 * via preOnKeyDown handle it and otherwise moves focus with the platform FocusFinder. Each focus
 * change invalidates, so dispatchDraw places the selector over the focused view's focus rect, or
 * its drawing rect when it is no FocusListener, mapped into this layout's coordinates.
 */
public class FocusPositionManager extends FrameLayout {

    private DrawListener mSelector;
    private final Rect mSelectorRect = new Rect();

    public FocusPositionManager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setSelector(DrawListener selector) {
        mSelector = selector;
        invalidate();
    }

    /** Gives the focus to the view, as if it had been reached moving in the direction. */
    public void requestFocus(View view, int direction) {
        if (view != null) {
            view.requestFocus(direction);
        }
    }

    /** The view inside this layout that has the focus, or null. */
    public View getFocused() {
        View focused = findFocus();
        return focused == this ? null : focused;
    }

    public void clearFocused() {
        View focused = getFocused();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = getFocused();
        if (focused instanceof FocusListener && ((FocusListener) focused).preOnKeyDown(keyCode, event)) {
            return focused.onKeyDown(keyCode, event);
        }
        int direction = directionOf(keyCode);
        if (direction == 0) {
            return false;
        }
        View next = focusSearch(focused, direction);
        if (next != null && next != focused) {
            return next.requestFocus(direction);
        }
        return false;
    }

    /** The next view to focus inside this layout, or null at its edge. */
    @Override
    public View focusSearch(View focused, int direction) {
        return FocusFinder.getInstance().findNextFocus(this, focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = getFocused();
        if (mSelector == null || focused == null || !focused.isShown()) {
            return;
        }
        if (focused instanceof FocusListener) {
            FocusListener listener = (FocusListener) focused;
            if (!listener.canDraw()) {
                return;
            }
            mSelectorRect.set(listener.getFocusParams().focusRect());
        } else {
            focused.getDrawingRect(mSelectorRect);
        }
        offsetDescendantRectToMyCoords(focused, mSelectorRect);
        mSelector.setRect(mSelectorRect);
        mSelector.draw(canvas);
    }

    private static int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
