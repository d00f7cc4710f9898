package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.ui3.helper.FocusFrameHelper;

/**
 * A focusable card that draws its focus frame over its children.
 */
public class BaseFocusFrame extends FrameLayout {

    /** Told of a card's focus change, after the card has drawn its new state. */
    public interface ExtFocusChangeListener {
        void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view);
    }

    /** Hands a card's focus changes on to the one listener set. */
    public static class ExtFocusChangeDispatcher {

        private ExtFocusChangeListener listener;

        public void setListener(ExtFocusChangeListener listener) {
            this.listener = listener;
        }

        public void doFocusChangeDispatch(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view) {
            if (listener != null) {
                listener.onFocusChanged(hasFocus, direction, previouslyFocusedRect, view);
            }
        }
    }

    private final FocusFrameHelper focusFrameHelper;

    public BaseFocusFrame(Context context) {
        this(context, null);
    }

    public BaseFocusFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFocusFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusFrameHelper = new FocusFrameHelper(this);
    }

    public FocusFrameHelper getFocusFrameHelper() {
        return focusFrameHelper;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        focusFrameHelper.drawFocusFrame(canvas);
    }
}
