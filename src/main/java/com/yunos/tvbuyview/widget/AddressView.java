package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One address row of the confirm-order gallery; the adapters keep its text views in these fields.
 */
public class AddressView extends LinearLayout {
    public TextView nameText;
    public TextView phoneText;
    public TextView addressText;
    public TextView districtText;
    public TextView usernameTextView;
    public TextView addressMobileTextView;
    public TextView addressDistrictTextView;
    public TextView addressDetailTextView;

    public AddressView(Context context) {
        super(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
