package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that covers the screen with the view that the subclass makes in onCreateView (made
 * when the dialog is built, so the subclass may fill its views before showing it).
 */
public abstract class FullScreenDialog extends Dialog {

    private View contentView;

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        contentView = onCreateView();
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    public abstract View onCreateView();

    @Override
    public void show() {
        show(true);
    }

    /**
     * Shows the dialog; with requestFocus the first focusable view of the content takes focus.
     */
    public void show(boolean requestFocus) {
        super.show();
        if (requestFocus && contentView != null) {
            contentView.requestFocus();
        }
    }
}
