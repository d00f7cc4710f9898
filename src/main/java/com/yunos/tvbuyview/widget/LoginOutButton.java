package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The panel's login / logout button: its text tells which ("账号登录" or "退出账号"), and it
 * takes the D-pad focus.
 */
public class LoginOutButton extends Button {

    public LoginOutButton(Context context) {
        this(context, null);
    }

    public LoginOutButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }
}
