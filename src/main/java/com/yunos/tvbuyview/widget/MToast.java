/*
 * A full-screen Dialog used as a toast. Its content is a ConstraintLayout that fills the window;
 * callers add views to it directly or pick one of two preset layouts. Every show schedules a
 * dismiss after duration on the layout's message queue. By default the window takes no focus, so
 * key input stays with what is behind it. A static counter is incremented on every show across all
 * instances, and this class never decrements it.
 */
package com.yunos.tvbuyview.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yunos.tvbuyview.R;

import java.util.concurrent.atomic.AtomicLong;

public class MToast extends Dialog {


    /**
     * Shared by every instance, and atomic so that concurrent shows are counted correctly.
     */
    private static AtomicLong balance = new AtomicLong(0);

    public static long DURATION_SHORT = 3000;
    public static long DURATION_LONG = 7000;
    private ConstraintLayout constraintLayout;
    /**
     * Copied from DURATION_SHORT when the instance is built, so reassigning that static affects
     * only toasts created afterwards.
     */
    private long duration = DURATION_SHORT;

    public MToast(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogD);
        constraintLayout = new ConstraintLayout(context);
        setContentView(constraintLayout);
        // Done after setContentView so that the dialog window covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Views accumulate, so each call adds another child alongside earlier ones.
     */
    public void setView(View v, ConstraintLayout.LayoutParams p) {
        if (constraintLayout != null) {
            constraintLayout.addView(v, p);
        }

    }

    public void setViewRightFail() {
        if (constraintLayout != null) {
            int resId = R.layout.item_toast_fail;
            LayoutInflater inflater = LayoutInflater.from(constraintLayout.getContext());
            // attachToRoot is false so the inflated view gets the params built below instead of
            // being added with its XML params.
            View v = inflater.inflate(resId, constraintLayout, false);
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_300);
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_120);
            int mr = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_94);
            ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(width, height);
            // 0 is ConstraintLayout's parent id. Top and bottom tied to the parent centre the
            // 300x120 dp view vertically, and the right side is tied to the parent with a 94 dp
            // margin.
            p.topToTop = 0;
            p.bottomToBottom = 0;
            p.rightToRight = 0;
            p.rightMargin = mr;
            setView(v, p);
        }

    }

    /**
     * Same size and placement as the failure layout; calling both adds two views at the same spot.
     */
    public void setViewRightSuccess() {
        if (constraintLayout != null) {
            int resId = R.layout.item_toast_success;
            LayoutInflater inflater = LayoutInflater.from(constraintLayout.getContext());
            View v = inflater.inflate(resId, constraintLayout, false);
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_300);
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_120);
            int mr = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_94);
            ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(width, height);
            p.topToTop = 0;
            p.bottomToBottom = 0;
            p.rightToRight = 0;
            p.rightMargin = mr;
            setView(v, p);
        }

    }

    @Override
    public void show() {
        // The plain show() always gives a non-focusable toast.
        show(false);
    }

    /**
     * Unless focusable is true, the window takes no input focus, so keys keep going to the window
     * behind. A later show(true) on the same instance clears the flag again.
     */
    public void show(boolean focusable) {
        if (!focusable) {
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        balance.incrementAndGet();
        if (constraintLayout != null) {
            // Removing the pending task first makes a repeated show restart the timer. For
            // example, with 3000 ms, shows at 0 and 2000 dismiss at 5000 instead of 3000.
            constraintLayout.removeCallbacks(dismissTask);
            constraintLayout.postDelayed(dismissTask, duration);
        }
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Any Throwable from dismiss is printed and swallowed, so the delayed task cannot
            // crash the UI thread.
            try {
                dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
}
