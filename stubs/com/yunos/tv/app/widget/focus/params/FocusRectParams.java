// Stand-in for the YunOS TV widget library: the rect of a focus frame and the point it scales around.
package com.yunos.tv.app.widget.focus.params;

import android.graphics.Rect;

public class FocusRectParams {

    private final Rect mFocusRect = new Rect();
    private float mCoefX = 0.5f;
    private float mCoefY = 0.5f;

    public void set(Rect rect, float coefX, float coefY) {
        mFocusRect.set(rect);
        mCoefX = coefX;
        mCoefY = coefY;
    }

    public void set(FocusRectParams params) {
        set(params.mFocusRect, params.mCoefX, params.mCoefY);
    }

    public Rect focusRect() {
        return mFocusRect;
    }
}
