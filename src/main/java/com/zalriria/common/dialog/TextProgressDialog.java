/*
 * Builds a wait dialog in code: a vertical, centred column holding a progress wheel over a white
 * text line, using the dialog style passed to the superclass. Callers change the line through
 * setText at any time after construction.
 */
package com.zalriria.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalriria.com.R;

/**
 * A wait dialog with a line of text under the progress wheel.
 */
public class TextProgressDialog extends Dialog {

    private final TextView mTextView;

    public TextProgressDialog(Context context) {
        super(context, R.style.garvotra_DialogNoTitleStyle);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // The text view is kept in a field so setText can reach it, and it stays empty until
        // setText is called.
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        layout.addView(mTextView);
        setContentView(layout);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }
}
