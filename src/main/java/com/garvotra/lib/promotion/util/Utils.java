/*
 * Scales design sizes to the screen by the ratio of its pixel height to a 720 or 1080 reference
 * height, rounding the result up to whole pixels.
 */
package com.garvotra.lib.promotion.util;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

public class Utils {

    private static DisplayMetrics dm;
    private static double ratio720;
    private static double ratio1080;

    private static Handler handler;

    /**
     * 根据屏幕720p规格的等比尺寸换算, 即1080规格尺寸为 1.5 * size,
     * 该方法适用于需要像素值, 但是尺寸为dp的数据,不能用于计算dp尺寸
     * @param context
     * @param dpVal
     * @return
     */
    public static int resolve720PxSize(Context context, float dpVal) {
        // Zero means the ratio is not yet computed. It is taken once from the first context passed
        // in and cached in a static field. A 1080 px high screen gives 1.5, so 10 becomes 15.
        if (ratio720 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio720 = dm.heightPixels / 720d;
        }
        return (int) Math.ceil(ratio720 * dpVal);
    }

    /**
     * 根据屏幕1080p规格的等比尺寸换算, 即720规格尺寸为 2 / 3 * size,
     * 该方法适用于需要像素值, 但是尺寸为dp的数据,不能用于计算dp尺寸
     * @param context
     * @param dpVal
     * @return
     */
    public static int resolve1080PxSize(Context context, float dpVal) {
        // A 720 px high screen gives a ratio of about 0.667, so 10 becomes ceil(6.67) = 7.
        if (ratio1080 == 0) {
            dm = context.getResources().getDisplayMetrics();
            ratio1080 = dm.heightPixels / 1080d;
        }
        return (int) Math.ceil(ratio1080 * dpVal);
    }
}
