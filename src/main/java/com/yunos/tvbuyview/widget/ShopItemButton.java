package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button inside a goods item (details, add to bag); the item restyles it as the inner focus
 * moves.
 */
public class ShopItemButton extends TextView {

    public ShopItemButton(Context context) {
        super(context);
    }

    public ShopItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
