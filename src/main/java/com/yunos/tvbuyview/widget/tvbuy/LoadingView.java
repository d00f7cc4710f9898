/*
 * Loading overlay that inflates a spinner layout over a rounded, half-transparent background,
 * placed either centered or near the bottom. showLoading puts it into a given FrameLayout and
 * starts any animated background, and hideLoading removes it and stops that animation. The same
 * instance can be shown and hidden repeatedly.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalriria.common.util.DrawableUtil;
import com.yunos.tvbuyview.R;

/**
 * 用进度显示loading
 *
 */
public class LoadingView extends RelativeLayout {
    /**
     * Not changed anywhere in this class, so the constructor always inflates pop_loading2.
     */
    private boolean useSystemLoadingStyle = true;

    public LoadingView(Context context, boolean isLeft) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;

        View loading;
        if (isUseSystemLoadingStyle()) {
            loading = inflater.inflate(R.layout.pop_loading2, this, false);
        } else {
            loading = inflater.inflate(R.layout.pop_loading, this, false);
        }
        // The background comes from DrawableUtil, using the dp_8 dimension and color 0x80000000
        // (black at half alpha in ARGB).
        Drawable drawable = DrawableUtil.getDrawable(getResources().getDimension(R.dimen.dp_8), 0x80000000, 0, 0);
        if (Build.VERSION.SDK_INT >= 16){
            loading.setBackground(drawable);
        }
        else {
            loading.setBackgroundDrawable(drawable);
        }
        if (isLeft) {
            // Adding 0.5 rounds the dimension to the nearest pixel: 21.3 becomes 21.8 and
            // truncates to 21, while 21.6 becomes 22.1 and truncates to 22.
            int padding = (int) (LoadingView.this.getResources().getDimension(R.dimen.dp_16) + 0.5f);
            loading.setPadding(padding, padding, padding, padding);

            LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingLp.bottomMargin = padding;
            loadingLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loadingLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            loading.setLayoutParams(loadingLp);
            this.addView(loading, loadingLp);

            // In the bottom placement the spinner inside is resized to dp_48 square and centered
            // within the padded box.
            View v_loading = loading.findViewById(R.id.garvotra_v_loading);
            int loadingSize = (int) (LoadingView.this.getResources().getDimension(R.dimen.dp_48) + 0.5f);
            loadingLp = new LayoutParams(loadingSize, loadingSize);
            loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v_loading.setLayoutParams(loadingLp);
        } else {

            // Otherwise the box keeps its content size and is centered in this layout.
            LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            loading.setLayoutParams(loadingLp);
            this.addView(loading, loadingLp);
        }
    }

    private boolean isUseSystemLoadingStyle() {
        return useSystemLoadingStyle;
    }

    public void showLoading(FrameLayout v, int width) {
        if (null == v) {
            return;
        }
        // Removing first lets showLoading be called again on the same container without adding a
        // second copy.
        v.removeView(this);
        FrameLayout.LayoutParams sLp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        v.addView(this, sLp);

        View v_loading = findViewById(R.id.garvotra_v_loading);
        // A ProgressBar animates by itself; any other view is animated by starting its background
        // when that background is Animatable.
        if (v_loading != null && !(v_loading instanceof ProgressBar)) {
            Drawable background = v_loading.getBackground();
            if ((background != null) && (background instanceof Animatable)) {
                ((Animatable) background).start();
            }
        }
        setVisibility(View.VISIBLE);
    }
    public void hideLoading(FrameLayout v  ) {
        // With a null container the view is not detached, but its animation is still stopped and
        // it is hidden.
        if (null != v) {
            v.removeView(this);
        }
        View v_loading = findViewById(R.id.garvotra_v_loading);
        if (v_loading != null && !(v_loading instanceof ProgressBar)) {
            Drawable background = v_loading.getBackground();
            if ((background != null) && (background instanceof Animatable)) {
                if (((Animatable) background).isRunning()) {
                    ((Animatable) background).stop();
                }
            }
        }
        setVisibility(View.GONE);
    }
    public boolean isShow(){
        // True after showLoading and false after hideLoading, judged only by visibility.
        return getVisibility() == View.VISIBLE;
    }
}
