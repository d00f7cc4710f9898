/*
 * Shows text in which one character range is replaced by a drawable, centred on the line through
 * ImageSpanCentre. The given string, or the view's current text when none is given, is wrapped in
 * a SpannableString with one image span and set back on the view.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.tvdetail.util.ImageSpanCentre;

/**
 * @description 用于图片和文字混排的控件，只有居中对好，其他方式暂时没实现
 * @see ImageSpanCentre
 */
public class ImageTextView extends TextView {
    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Places the drawable over the given range of the text the view already shows.
     */
    public void setTextImage(Drawable drawable, int start, int end) {
        setTextImage(null,drawable,start,end);
    }
    /**
     * A null drawable, start below 0 or end past the text length leaves the view unchanged. An
     * empty or null str falls back to the current text.
     */
    public void setTextImage(String str,Drawable drawable, int start, int end) {
        if (drawable == null) {

            return;
        }
        if(TextUtils.isEmpty(str)){
            str=getText().toString();
        }
        if ((start < 0) || (end > str.length())) {
            return;
        }
        Rect rect = drawable.getBounds();
        // A drawable with no bounds yet gets its intrinsic size, because an ImageSpan draws within
        // the drawable's bounds and would otherwise show nothing.
        if ((rect.right <= 0) || (rect.bottom <= 0)){
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        SpannableString ss = new SpannableString(str);
        // 2：居中对齐
        ImageSpanCentre imageSpan = new ImageSpanCentre(drawable,2);
        // For example, start 0 and end 2 on a four-character text draws the drawable in place of
        // the first two characters. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
        // span.
        ss.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ss);
    }
}
