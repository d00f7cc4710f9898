// Stand-in for the YunOS TV widget library: an item whose inner views take focus one by one.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Rect;

public interface DeepListener extends ItemListener {

    boolean canDeep();

    void onFocusDeeped(boolean gainFocus, int direction, Rect previouslyFocusedRect);
}
