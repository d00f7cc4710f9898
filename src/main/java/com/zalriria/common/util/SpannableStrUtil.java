/*
 * Changes the text size of the last length characters of a string by applying an AbsoluteSizeSpan,
 * measured in dp, to that tail.
 */
package com.zalriria.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * 对字符串改成特殊的格式：大小，样式等
 */
public class SpannableStrUtil {

    public static SpannableString format(String fullStr, int  textsize, int length){
        SpannableString spannableString = null;
        try {
           // fullStr.indexOf(fullStr) is 0 for any non-null string, so the span covers the last
           // length characters; for example, "Price 99" with length 2 resizes "99". A null string
           // or an out-of-range length throws inside the try, and null is returned.
           int start =  fullStr.indexOf(fullStr) + fullStr.length()-length;
           int end  = fullStr.indexOf(fullStr)+fullStr.length();
            spannableString = new SpannableString(fullStr);
            spannableString.setSpan(new AbsoluteSizeSpan(textsize, true),start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }
}
