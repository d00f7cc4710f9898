/*
 * Helpers that wrap a string in a SpannableString with one strikethrough, absolute-size or
 * foreground-colour span. Each either sets the result on a TextView or adds the span to a
 * SpannableString the caller already holds. Inside this package, a single-type import of
 * android.text.TextUtils shadows this class, as the other files here use.
 */
package com.zalriria.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class TextUtils {
    
    public static SpannableString getStrikeSpanFromStart(int srcStart, String text) {
        SpannableString priceSpan = new SpannableString(text);
        StrikethroughSpan lineStrikeSpan = new StrikethroughSpan();
        // Strikes from srcStart to the end, so for "$99" with srcStart 1 only "99" is struck;
        // srcStart must lie within the text or setSpan throws.
        priceSpan.setSpan(lineStrikeSpan, srcStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpan;
    }

    public static void addPriceFontSpan(TextView textview, String text, int start, int end,
            int stringsize, int flag) {
        SpannableString priceSpan = new SpannableString(text);
        // AbsoluteSizeSpan with a single int takes the size in pixels.
        AbsoluteSizeSpan spanText = new AbsoluteSizeSpan(stringsize);
        priceSpan.setSpan(spanText, start, end, flag);
        textview.setText(priceSpan);
    }

    public static void addTextColorSpan(TextView textview, String text, int start, int end,
            int color, int flag) {
        SpannableString modeName = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        modeName.setSpan(colorSpan, start, end, flag);
        textview.setText(modeName);
    }
    
    public static void addPriceFontSpan(SpannableString span, String text, int start, int end,
            int stringsize, int flag) {
        AbsoluteSizeSpan spanText = new AbsoluteSizeSpan(stringsize);
        // Changes the caller's span in place and sets no view, so several spans can be stacked
        // before one setText.
        span.setSpan(spanText, start, end, flag);
    }

    public static void addTextColorSpan(SpannableString span, String str, int start, int end,
            int color, int flag) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        span.setSpan(colorSpan, start, end, flag);
    }
    
    public static void addStrikeSpan(TextView view, String text) {
        view.setText(getStrikeSpanFromStart(0, text));
    }
    
    public static void addStrikeSpanFromStart(TextView view, int start, String text) {
        view.setText(getStrikeSpanFromStart(start, text));
    }

}
