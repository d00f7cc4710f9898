/*
 * Builds a focusable coupon card by inflating a fixed layout into a BaseFocusFrame and exposing
 * its child views through getters for callers to fill in. Both shorter constructors delegate to
 * the three-argument one, so init runs exactly once. Init inflates the layout, looks up the child
 * views and sets a rounded focus drawable. Each focus change toggles whether that frame is shown,
 * then forwards the event to an ExtFocusChangeDispatcher that callers reach through
 * getFocusChangeDispatcher.
 */
package com.garvotra.lib.promotion.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;

public class EssenceTaobaoCouponCard extends BaseFocusFrame {
    private ConstraintLayoutSimpleCardView clCouponLayout;
    private TextView tvTitle, tvAmount, tvRule, tvEffectiveTime, tvUneffectiveTime;

    public EssenceTaobaoCouponCard(Context context) {
        this(context, null);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceTaobaoCouponCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // A ViewGroup skips its own drawing by default, so this turns drawing back on for the
        // card.
        setWillNotDraw(false);
        setFocusable(true);
        // With this as root, the inflated views become children of the card, so this must run
        // before initView looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.promotion_essence_taobao_coupon_layout, this);
        initView();
        // The drawable is set only once; after this, focus handling only switches its visibility
        // on and off.
        getFocusFrameHelper().setFocusDrawable(getFocusFrameHelper().getRoundDrawable());
    }

    private void initView(){
        clCouponLayout = findViewById(R.id.cl_coupon_layout);
        tvTitle = findViewById(R.id.tv_title);
        tvAmount = findViewById(R.id.tv_amount);
        tvRule = findViewById(R.id.tv_rule);
        tvEffectiveTime = findViewById(R.id.tv_effective_time);
        tvUneffectiveTime = findViewById(R.id.tv_uneffective_time);

    }

    /**
     * The field initializer runs before the constructor body, so the dispatcher already exists by
     * the time any focus event arrives.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();
    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The frame is shown or hidden before dispatching, so the dispatcher's receivers see the
        // updated frame state, with this card passed as the source.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            getFocusFrameHelper().setShowFocus(true);
        }else {
            getFocusFrameHelper().setShowFocus(false);
        }
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus,direction,previouslyFocusedRect,this);
    }

    /**
     * Each getter returns the view found in the inflated layout, or null if that id was missing
     * from it.
     */
    public ConstraintLayoutSimpleCardView getClCouponLayout() {
        return clCouponLayout;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvAmount() {
        return tvAmount;
    }

    public TextView getTvRule() {
        return tvRule;
    }

    public TextView getTvEffectiveTime() {
        return tvEffectiveTime;
    }

    public TextView getTvUneffectiveTime() {
        return tvUneffectiveTime;
    }
}
