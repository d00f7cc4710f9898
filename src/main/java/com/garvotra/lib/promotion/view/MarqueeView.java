/*
 * Vertically flipping text ticker. setTexts turns each non-empty string of a JSON array into a
 * single-line TextView, adds it as a flipper child and keeps the same views in cacheTextViews, so
 * a displayed-child index can be looked up there. setAnimationHeight must come before
 * setAnimationDuration, which builds a slide-in-from-below and slide-out-upward pair of that
 * height. Text colors come from the strings given to setTextStyle and are swapped by
 * setStatusActivated, with a fixed fallback color when a string fails to parse. Each showNext flip
 * is reported to an optional listener.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalriria.android.venuewares.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MarqueeView extends ViewFlipper {
    private static final int ANIMATION_DURATION = 600;
    private float height;
    /**
     * Mirrors the children added by setTexts, in the same order, so index i here is child i; it is
     * cleared together with removeAllViews.
     */
    private List<TextView> cacheTextViews = new ArrayList<TextView>();


    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only stores the distance; it takes effect the next time setAnimationDuration calls initAnim.
     */
    public void setAnimationHeight(float height) {
        this.height = height;
    }

    private TranslateAnimation outAnimation;
    private TranslateAnimation inAnimation;

    /**
     * The in animation moves from height to 0 and the out animation from 0 to -height, so text
     * enters from below and leaves upward; e.g. height 40 gives 40→0 in and 0→-40 out, each with
     * the default 600 ms.
     */
    private void initAnim(float height) {
        inAnimation = new TranslateAnimation(0, 0, height, 0.0f);
        inAnimation.setDuration(ANIMATION_DURATION);
        setInAnimation(inAnimation);
        outAnimation = new TranslateAnimation(0, 0, 0.0f, -height);
        outAnimation.setDuration(ANIMATION_DURATION);
        setOutAnimation(outAnimation);
    }


    /**
     * Rebuilds both animations with the stored height, then overrides the 600 ms default;
     * intervalDuration is how long each text stays before the next flip.
     */
    public void setAnimationDuration(int intervalDuration, int animationDuration) {

        initAnim(height);
        inAnimation.setDuration(animationDuration);
        outAnimation.setDuration(animationDuration);
        setFlipInterval(intervalDuration);
    }

    private String sleepTextColor,activeTextColor;
    /**
     * The colors are only stored: getTextView reads sleepTextColor when a view is created, so this
     * must run before setTexts to affect new views.
     */
    public void setTextStyle(String sleepTextColor,String activeTextColor) {
        this.sleepTextColor=sleepTextColor;
        this.activeTextColor=activeTextColor;
    }

    /**
     * A null or empty array keeps the current children; otherwise every child is replaced. Empty
     * strings are skipped, so ["a","","b"] yields two children at indices 0 and 1.
     */
    public void setTexts(JSONArray list) {
        if (list == null || list.length() == 0) {
            return;
        }
        removeAllViews();
        cacheTextViews.clear();
        for (int i = 0; i < list.length(); i++) {
            String data = list.optString(i);
            if (!TextUtils.isEmpty(data)) {
                TextView textView = getTextView(data);
                addView(textView);
                cacheTextViews.add(textView);
            }
        }
    }

    private TextView getTextView(String data) {
        TextView textView = new TextView(getContext());
        textView.setText(data);
        try {
            // Color.parseColor throws on a null or malformed string, which lands in the fixed
            // fallback color.
            textView.setTextColor(Color.parseColor(sleepTextColor));
        }catch (Exception e){
            textView.setTextColor(Color.parseColor("#f2380d"));
        }
        // The resource is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a
        // second scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_60));
        textView.setIncludeFontPadding(false);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Height matches the flipper so that CENTER_VERTICAL centers the line within it.
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public boolean hasChildView() {
        return cacheTextViews.size() > 0;
    }

    public String getCurrentText() {
        int i = getDisplayedChild();
        // Returns "" when the displayed index has no cached view, e.g. before any texts are set.
        return i < cacheTextViews.size() ? cacheTextViews.get(i).getText().toString() : "";
    }
    private boolean isActivated=false;
    /**
     * Reports the flag kept by setStatusActivated instead of the View's own activated state.
     */
    @Override
    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Recolors every cached view with the active color when true and the sleep color otherwise,
     * each falling back to the fixed color on a parse failure; the View's activated state is not
     * changed.
     */
    public void setStatusActivated(boolean isActivated) {
        this.isActivated=isActivated;
        if (cacheTextViews != null && cacheTextViews.size() != 0) {
            for (TextView textView : cacheTextViews){
                if(isActivated)
                {try {
                    textView.setTextColor(Color.parseColor(activeTextColor));
                }catch (Exception e){
                    textView.setTextColor(Color.parseColor("#f2380d"));
                }}else{
                    try {
                        textView.setTextColor(Color.parseColor(sleepTextColor));
                    }catch (Exception e){
                        textView.setTextColor(Color.parseColor("#f2380d"));
                    }
                }
            }
        }
    }
    public interface OnFlipListener {
        void showNext();
    }

    private OnFlipListener onFlipListener;

    /**
     * The flip happens first, so a listener reading getCurrentText sees the newly shown text.
     */
    @Override
    public void showNext() {
        super.showNext();
        if (onFlipListener != null) {
            onFlipListener.showNext();
        }
    }


    public void setOnFlipListener(OnFlipListener listener) {
        onFlipListener = listener;
    }

    public void removeOnFlipListener() {
        onFlipListener = null;
    }

    public TextView getCurrentTextView() {
        int i = getDisplayedChild();
        // Null when no cached view exists at the displayed index.
        return i < cacheTextViews.size() ? cacheTextViews.get(i) : null;
    }
}
