/*
 * Formats a remaining time in milliseconds as a countdown label with two-digit hours, minutes and
 * seconds, lazily creating one shared DecimalFormat; for example, 3,723,000 ms gives 01, 02 and
 * 03.
 */
package com.zalriria.common.util;

import java.text.DecimalFormat;

public class DateUtils {
    private static DecimalFormat decimalFormat;

    public static String formatTimeJHSorTQG(long time) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        long hour = time / (60 * 60 * 1000);
        long minute = (time % (60 * 60 * 1000)) / (60 * 1000);
        long second = (time % (60 * 1000)) / 1000;
        return String.format("马上抢\n仅剩: %s小时%s分%s秒", decimalFormat.format(hour), decimalFormat.format(minute), decimalFormat.format(second));
    }
}
