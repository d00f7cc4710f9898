package com.zalriria.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Size and text helpers of the buy panel.
 */
public class Util {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Cuts a title to maxLength Chinese characters, an ASCII character counting as half of one,
     * and marks a cut with "...".
     */
    public static String getChineseLength(String text, double maxLength) {
        if (text == null) {
            return null;
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 0.5 : 1;
            if (length > maxLength) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }

    /**
     * For logs: keeps the first and last three characters of an id and stars the rest.
     */
    public static String getStringReplaceWithStar(String text) {
        if (TextUtils.isEmpty(text) || text.length() <= 6) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.substring(0, 3));
        for (int i = 3; i < text.length() - 3; i++) {
            builder.append('*');
        }
        return builder.append(text.substring(text.length() - 3)).toString();
    }
}
