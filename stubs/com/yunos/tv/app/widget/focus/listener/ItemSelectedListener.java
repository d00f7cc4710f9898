// Stand-in for the YunOS TV widget library: told when an item of a focus list gains or loses the selection.
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

public interface ItemSelectedListener {

    void onItemSelected(View item, int position, boolean isSelected, View parent);
}
