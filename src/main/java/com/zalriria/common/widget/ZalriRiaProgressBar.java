/*
 * A ProgressBar whose every constructor installs the garvotra_load_animation drawable as its
 * indeterminate drawable and then turns indeterminate mode off.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalriria.com.R;

/**
 * @describe 加载动画的控件
 */

public class ZalriRiaProgressBar extends ProgressBar {

    public ZalriRiaProgressBar(Context context) {
        super(context);
        initLoadAnimation(context);
    }

    public ZalriRiaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadAnimation(context);
    }

    public ZalriRiaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadAnimation(context);
    }

    /**
     * Runs after the superclass constructor, so it replaces any indeterminate drawable set from
     * XML attributes.
     */
    private void initLoadAnimation(Context context){
        setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.garvotra_load_animation));
        setIndeterminate(false);
    }
}
