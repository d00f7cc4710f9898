// Stand-in for the YunOS TV widget library: a focus frame that the focus manager draws over the focused view.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface DrawListener {

    void setRadius(int radius);

    boolean isDynamicFocus();

    void setAlpha(float alpha);

    void setRect(Rect rect);

    void start();

    void stop();

    void setVisible(boolean visible);

    void draw(Canvas canvas);
}
