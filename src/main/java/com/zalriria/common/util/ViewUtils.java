/*
 * Shakes a view back and forth along one axis over 200 ms, from a single stateless helper.
 */
package com.zalriria.common.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.zalriria.com.R;

public final class ViewUtils {
    /**
     * A null view does nothing.
     */
    public static void shakeAnimator(View v, int direction) {
        if (v != null) {
            // The amplitude is the dp_5 dimension rounded to whole pixels.
            float length = v.getResources().getDimensionPixelSize(R.dimen.dp_5);

            PropertyValuesHolder pvhTranslate;
            // Any direction other than FOCUS_LEFT or FOCUS_RIGHT, including FOCUS_UP, FOCUS_DOWN
            // or an unrelated int, shakes vertically.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                // Keyframes alternate between -length and +length at fractions 0.1 to 0.9, so at
                // 200 ms each swing takes about 40 ms. They start and end at absolute 0, so any
                // earlier translation on that axis is reset.
                pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -length),
                        Keyframe.ofFloat(.3f, length),
                        Keyframe.ofFloat(.5f, -length),
                        Keyframe.ofFloat(.7f, length),
                        Keyframe.ofFloat(.9f, -length),
                        Keyframe.ofFloat(1f, 0f)
                );
            } else {
                pvhTranslate = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -length),
                        Keyframe.ofFloat(.3f, length),
                        Keyframe.ofFloat(.5f, -length),
                        Keyframe.ofFloat(.7f, length),
                        Keyframe.ofFloat(.9f, -length),
                        Keyframe.ofFloat(1f, 0f)
                );
            }

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, pvhTranslate);
            // Each call starts a new animator without cancelling earlier ones.
            animator.setDuration(200).start();
        }
    }
}
