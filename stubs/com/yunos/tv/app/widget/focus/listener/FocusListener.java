// Stand-in for the YunOS TV widget library: a view that the focus manager asks before it moves focus away.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

public interface FocusListener {

    Params getParams();

    boolean canDraw();

    boolean isAnimate();

    ItemListener getItem();

    boolean isScrolling();

    /** True when the view handles this key itself, so the manager hands it on instead of moving focus. */
    boolean preOnKeyDown(int keyCode, KeyEvent event);

    FocusRectParams getFocusParams();

    boolean isFocusBackground();

    Rect getClipFocusRect();
}
