/*
 * A plain Button subclass whose two constructors only pass their arguments on to Button, adding no
 * behaviour of its own.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A focusable button of the panel's pages.
 */
public class FocusButton extends Button {

    public FocusButton(Context context) {
        super(context);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
