// Stand-in for the YunOS TV widget library: the ease-in-ease-out curve that focus frames move along.
package com.yunos.tv.app.widget.Interpolator;

import android.view.animation.Interpolator;

public class AccelerateDecelerateFrameInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
    }
}
