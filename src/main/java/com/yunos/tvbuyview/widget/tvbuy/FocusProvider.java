/*
 * Declares a one-method contract through which implementers supply a View, presumably for focus
 * handling.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.view.View;

public interface FocusProvider {
    View getFocusView();
}
