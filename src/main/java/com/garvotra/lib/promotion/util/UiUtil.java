/*
 * Plays a 200 ms shake on a view. The view moves along the X axis when the direction is FOCUS_LEFT
 * or FOCUS_RIGHT, and along the Y axis for any other direction value.
 */
package com.garvotra.lib.promotion.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class UiUtil {
    public static void shakeAnimator(final View v, int direction) {

        // 左右方向横向抖动, 其他方向纵向抖动
        PropertyValuesHolder pvhLeft;
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            // The keyframes at fractions 0, .1, .3, .5, .7, .9 and 1 swing the translation between
            // -5 and +5 px. The last keyframe returns it to 0, so any earlier translation on that
            // axis is reset.
            pvhLeft = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0, 0), Keyframe.ofFloat(.1f, -5),
                    Keyframe.ofFloat(.3f, 5), Keyframe.ofFloat(.5f, -5), Keyframe.ofFloat(.7f, 5),
                    Keyframe.ofFloat(.9f, -5), Keyframe.ofFloat(1, 0));
        } else {
            pvhLeft = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0, 0), Keyframe.ofFloat(.1f, -5),
                    Keyframe.ofFloat(.3f, 5), Keyframe.ofFloat(.5f, -5), Keyframe.ofFloat(.7f, 5),
                    Keyframe.ofFloat(.9f, -5), Keyframe.ofFloat(1, 0));
        }
        // The animator starts at once and is not kept anywhere.
        ObjectAnimator animHolderLeft = ObjectAnimator.ofPropertyValuesHolder(v, pvhLeft);
        animHolderLeft.setDuration(200);
        animHolderLeft.start();
    }
}
