package com.zalriria.android.ui3.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * The UI3 toast: a message in a rounded box that closes itself after its duration (3 s unless
 * given). Being a dialog, it tells an OnDismissListener when it closes.
 */
public class UI3Toast extends Dialog {

    public static final int DEFAULT_DURATION = 3000;

    private final TextView textView;

    private final int duration;

    private UI3Toast(Context context, CharSequence message, int duration) {
        super(context, android.R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.duration = duration;
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        int padding = (int) (20 * density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6202020);
        background.setCornerRadius(8 * density);
        textView.setBackgroundDrawable(background);
        setContentView(textView);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static UI3Toast makeToast(Context context, CharSequence message) {
        return makeToast(context, message, DEFAULT_DURATION);
    }

    public static UI3Toast makeToast(Context context, CharSequence message, int duration) {
        return new UI3Toast(context, message, duration);
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        }, duration);
    }

    /**
     * Shows the toast, as the other ui3 dialogs' show(requestFocus) does; a toast holds nothing that takes focus.
     */
    public void show(boolean requestFocus) {
        show();
    }
}
