// Stand-in for the YunOS TV widget library: an item that tells where its focus frame goes.
package com.yunos.tv.app.widget.focus.listener;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;

public interface ItemListener {

    FocusRectParams getFocusParams();
}
