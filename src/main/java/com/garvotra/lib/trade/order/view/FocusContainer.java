/*
 * Frame layout that passes its key events and its own clicks to a ChildFocusDelegate, which
 * decides whether a key is handled.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FocusContainer extends FrameLayout implements View.OnClickListener {

    private ChildFocusDelegate childFocusDelegate;

    public void setChildFocusDelegate(ChildFocusDelegate childFocusDelegate) {
        this.childFocusDelegate = childFocusDelegate;
    }

    public FocusContainer(@NonNull Context context) {
        super(context);
        // Registering itself as click listener also makes the container clickable, so clicks reach
        // onClick even before a delegate is set.
        setOnClickListener(this);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public FocusContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A delegate returning true consumes the key, so neither the children nor the default
        // handling see it; with no delegate, or a false result, dispatch continues normally.
        if(childFocusDelegate != null && childFocusDelegate.handleKeyEvent(event.getKeyCode(), event.getAction())){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if(childFocusDelegate != null){
            // Without a delegate, a click is taken and ignored.
            childFocusDelegate.handleClickAction();
        }
    }

    public interface  ChildFocusDelegate{
        boolean handleKeyEvent(int keyCode, int action);

        void handleClickAction();
    }
}
