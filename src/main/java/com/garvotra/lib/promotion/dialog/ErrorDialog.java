/*
 * Full-screen error dialog whose message, icon and button text are set through setters that write
 * into views created in onCreateView, so the setters must be called after the view exists. A
 * button tap forwards this dialog to the registered OnClickListener and does nothing more, so the
 * listener decides whether to dismiss it.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.widget.FullScreenDialog;

/**
 * Error Dialog which is displayed if some errors occur.
 */
public class ErrorDialog extends FullScreenDialog {
    private TextView errorMessage;
    private TextView button;
    private ImageView icon;

    private OnClickListener onClickListener;

    /**
     * May be set at any time; the listener is read when the button is tapped, and taps with no
     * listener are ignored.
     */
    public void setOnClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ErrorDialog(final Context context) {
        super(context);
    }

    public void setErrorMessage(final CharSequence msg) {
        errorMessage.setText(msg);
    }

    public void setIcon(final int drawable) {
        icon.setImageResource(drawable);
    }

    public void setButtonText(final CharSequence text) {
        button.setText(text);
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_errordialog, null);
        errorMessage = (TextView) v.findViewById(R.id.message);
        icon = (ImageView) v.findViewById(R.id.icon);
        button = (TextView) v.findViewById(R.id.btn_Button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickOK(ErrorDialog.this);
                }
            }
        });

        return v;
    }

    /**
     * Receives this dialog so the handler can dismiss it.
     */
    public interface OnClickListener {
        void onClickOK(final DialogInterface dialog);
    }
}
