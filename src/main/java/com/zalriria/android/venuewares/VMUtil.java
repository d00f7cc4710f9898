package com.zalriria.android.venuewares;

import android.view.View;

public class VMUtil {
    private static final long SCALE_DURATION = 200;

    /**
     * Animates the view's scale to the given factor on both axes.
     */
    public static void startScale(View view, float scale) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION).start();
    }
}
