/*
 * Text view that, while enabled (the default), shortens its own text during measurement so that it
 * fits the measured width, with no ellipsis.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class EllipTv extends AppCompatTextView {

    // 文字超出宽度时直接截断末尾（不显示省略号）
    private boolean omitEndingElip = true;

    public EllipTv(Context context) {
        super(context);
    }

    public EllipTv(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipTv(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Room is the measured width minus the compound paddings. Prefixes are tried from one
        // character shorter downward, and the first one strictly narrower replaces the text. With
        // 100px of room and a 120px text, end characters drop until the width is under 100px. If
        // no prefix fits, the text stays, and toString() drops any styling.
        if(omitEndingElip){
            int w = getMeasuredWidth();
            int l = getCompoundPaddingLeft();
            int r = getCompoundPaddingRight();
            float f = getPaint().measureText(getText().toString());
            if(f > (w-l-r)){
                for (int i=getText().length()-1; i>0;i--) {
                    f = getPaint().measureText(getText().subSequence(0,i).toString());
                    if(f < (w-l-r)){
                        setText(getText().subSequence(0,i).toString());
                        return;
                    }
                }
            }
        }
    }

    /**
     * The cut text has already replaced the original, so toggling never restores removed
     * characters.
     */
    public void setupEndEllipse(boolean enable){
        omitEndingElip = enable;
        invalidate();
    }
}
