/*
 * Lets a container name the child view that should get focus.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.view.View;

public interface FocusJudgeListener {
    View getFocusView();
}
