/*
 * Shows a short tip whose form depends on the ScreenType given at construction. FULL uses a system
 * Toast and reports dismissal at once. The half-screen types inflate their own layout, show the
 * text in this view and hide it again after DELAY_TIME. The view starts GONE, so nothing appears
 * until show is called.
 */
package com.zalriria.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;

public class PopView extends FrameLayout {

    /**
     * Milliseconds, as passed to postDelayed.
     */
    private static final long DELAY_TIME = 2000;//自动隐藏的时间

    private TextView txtTipPop;
    private ScreenType screenType;

    public PopView(@NonNull Context context, ScreenType screenType) {
        super(context);
        initView(context, screenType);
    }

    private void initView(Context context, ScreenType screenType) {
        this.screenType = screenType;
        int layoutRes = 0;
        switch (screenType) {
            case FULL:
                layoutRes = R.layout.garvotra_pop_view_full;
                break;
            case HALF_VERTICAL:
                layoutRes = R.layout.garvotra_pop_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.garvotra_pop_view_h;
                break;
        }

        LayoutInflater.from(context).inflate(layoutRes, this, true);
        txtTipPop = (TextView) findViewById(R.id.txt_pop_tip);
        setVisibility(GONE);
    }

    public void show(String tip, final OnPopViewDismissListener listener) {
        if (screenType == ScreenType.FULL) {
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onDismiss();
            }
        } else {
            txtTipPop.setText(tip);
            setVisibility(VISIBLE);
            // Each call posts its own hide and no earlier one is removed, so the listener runs
            // once per call, 2000 ms after that call.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }, DELAY_TIME);
        }
    }

    public interface OnPopViewDismissListener {
        void onDismiss();
    }
}
