// Stand-in for the YunOS TV widget library: how a focused item scales and how its focus frame moves.
package com.yunos.tv.app.widget.focus.params;

import android.view.animation.Interpolator;

public class Params {

    public final float scaleX;
    public final float scaleY;
    public final int scaleFrameCount;
    public final Interpolator scaleInterpolator;
    public final boolean focusMove;
    public final int moveFrameCount;
    public final Interpolator moveInterpolator;

    public Params(float scaleX, float scaleY, int scaleFrameCount, Interpolator scaleInterpolator,
                  boolean focusMove, int moveFrameCount, Interpolator moveInterpolator) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleFrameCount = scaleFrameCount;
        this.scaleInterpolator = scaleInterpolator;
        this.focusMove = focusMove;
        this.moveFrameCount = moveFrameCount;
        this.moveInterpolator = moveInterpolator;
    }
}
