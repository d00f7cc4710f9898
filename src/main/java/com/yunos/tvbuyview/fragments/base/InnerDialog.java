package com.yunos.tvbuyview.fragments.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

/**
 * The full-screen, see-through dialog that holds the panel when the host gave it no view to
 * attach to. Back goes to the panel, which walks its page stack before it closes.
 */
public class InnerDialog extends Dialog {

    private final InnerDirectAction action;

    public InnerDialog(Context context, InnerDirectAction action) {
        super(context);
        this.action = action;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        initDialogAnimations();
    }

    /**
     * Slides the panel in and out when the panel has animation enabled; none otherwise.
     */
    public void initDialogAnimations() {
        Window window = getWindow();
        if (window != null) {
            boolean animate = action instanceof ZalriRiaImp && ((ZalriRiaImp) action).isAnimationEnabled();
            window.setWindowAnimations(animate ? android.R.style.Animation_Translucent : 0);
        }
    }

    @Override
    public void onBackPressed() {
        action.dispatchBackPress(true);
    }
}
