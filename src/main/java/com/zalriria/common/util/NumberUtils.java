/*
 * Turns a sales count, given as text or as an int, into a short display string. Counts from ten
 * thousand up are divided by the largest unit that fits and get that unit's suffix; smaller counts
 * print as plain digits.
 */
package com.zalriria.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberUtils {
    private static final int tenThousand = 10000;
    private static final int million = 1000000;
    private static final int tenMillion = 10000000;
    private static final int hundredMillion = 100000000;

    /**
     * The "#.00" pattern always prints two decimals, using DecimalFormat's default half-even
     * rounding; the quotient is at least 1 in every branch that uses it.
     */
    private final static DecimalFormat numberDF = new DecimalFormat("#.00");

    public static String formatSoldNum(String num) {
        String outSold = "";
        if (TextUtils.isEmpty(num)) {
            return outSold;
        }
        try {
            int int_SoldNum = Integer.parseInt(num);
            outSold = formatSoldNum(int_SoldNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Text that is not a plain int, such as "1.5" or a value above Integer.MAX_VALUE, is
            // returned unchanged.
            outSold = num;
        }
        return outSold ;
    }

    public static String formatSoldNum(int soldNum) {
        String outSold ;
        double m_SoldNum ;
        // Negative counts also take this branch and print unchanged.
        if (soldNum < tenThousand) {
            outSold = String.valueOf(soldNum);
        } else if (soldNum < million) {
            // Example: 12345 becomes 1.2345, printed as "1.23" before the suffix.
            m_SoldNum = soldNum / (double)tenThousand;
            outSold = numberDF.format(m_SoldNum) + "万";
        } else if(soldNum < tenMillion) {
            m_SoldNum = soldNum / (double)million;
            outSold= numberDF.format(m_SoldNum) + "百万";
        } else if (soldNum < hundredMillion) {
            m_SoldNum = soldNum / (double)tenMillion;
            outSold = numberDF.format(m_SoldNum) + "千万";
        } else {
            m_SoldNum = soldNum / (double)hundredMillion;
            outSold = numberDF.format(m_SoldNum) + "亿";
        }
        return  outSold;
    }
}
