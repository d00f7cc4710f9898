/*
 * Builds a product card entirely in code: a top strip image, a white inner ConstraintLayout
 * holding the product image, a gradient mask, a price row, a grey count line and a coupon strip,
 * then a bottom edge and a small arrow image beneath it. All three constructors run inflate(),
 * which reads pixel sizes from dimension resources and places each child by constraints on the
 * parent or on sibling ids. Callers fill the content through the getters. Showing or hiding at a
 * given scale goes through setVisibility(int, float): depending on useAnimation, it either applies
 * the scale once after the next layout pass or animates scale and alpha with a ValueAnimator.
 */
package com.zalriria.tvshortvideo.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;

/**
 * Extending ConstraintLayout lets inflate() attach the top strip, the inner layout, the bottom
 * edge and the arrow directly to this view, positioned through constraints alone.
 */
public class FloatGoodCardView extends ConstraintLayout {

    ImageView flTag;
    /**
     * Grey text below the price row; its id is also the top anchor for couponView, so the strip
     * always sits under it.
     */
    TextView buyCount;
    TextView flVal;

    /**
     * Main product image; its id anchors the mask's bottom and the top of the currency prefix, so
     * the whole price row hangs below it.
     */
    ImageView imageView;
    TextView goodPrice;
    TextView couponTitle;
    TextView couponValue;
    /**
     * Horizontal strip holding couponTitle, couponValue and live, in that order.
     */
    LinearLayout couponView;
    SimpleCardView simpleCardView;
    TextView live;
    Space space;

    /**
     * White inner container added below topIcon; the bottom edge view is constrained to its
     * bottom.
     */
    ConstraintLayout  constraintLayout;
    //right bottom  action tag.
    ImageView rbCornerIV ;

    /**
     * Pixel sizes read once at the start of inflate(); they stay zero until then, so inflate()
     * must fill them before any child uses them for text size or margins.
     */
    int dp2,dp3,dp4,dp6,dp7,dp8,dp12,dp14,dp16,dp18,dp20,dp26,dp28,dp86,dp192;

    /**
     * Selects the branch in setVisibility(int, float): false posts a one-shot scale, true runs the
     * scale and alpha animator; it starts false.
     */
    private boolean useAnimation  = false;
    public FloatGoodCardView(Context context) {
        this(context, null);
    }

    public FloatGoodCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so inflate() runs exactly once per instance; attrs
     * and defStyleAttr only reach the superclass.
     */
    public FloatGoodCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    /**
     * Creates children in a fixed order: every view is given its id before a later constraint
     * reads it with getId(), so moving an id assignment after its use would leave that constraint
     * pointing at View.NO_ID.
     */
    private void inflate() {

        dp2 = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
        dp3 = getResources().getDimensionPixelSize(R.dimen.values_dp_3);
        dp4 = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        dp6 = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        dp7 = getResources().getDimensionPixelSize(R.dimen.values_dp_7);
        dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp12 = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
        dp14 = getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp18 = getResources().getDimensionPixelSize(R.dimen.values_dp_18);
        dp20 = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        dp26 = getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp28 = getResources().getDimensionPixelSize(R.dimen.values_dp_28);
        dp86 = getResources().getDimensionPixelSize(R.dimen.values_dp_86);
        dp192 = getResources().getDimensionPixelSize(R.dimen.values_dp_192);

        // Fixed-size strip pinned to the parent top and centred horizontally; both imageView and
        // the inner layout are constrained below its id.
        ImageView topIcon = new ImageView(getContext());
        topIcon.setId(R.id.values_view_id_9);
        topIcon.setImageResource(R.drawable.shortvideo_card_top3);
        topIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        {

            ConstraintLayout .LayoutParams lp = new LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.dp_160),
                    getResources().getDimensionPixelSize(R.dimen.dp_40));
            lp.leftToLeft = LayoutParams.PARENT_ID;
            lp.rightToRight = LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(topIcon, lp);
        }

         // Clipping is turned off so children shifted by translation, such as couponView moved
         // down 3dp, can still draw past its edges.
         constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setBackgroundColor(0xffffffff);
        constraintLayout.setId(R.id.values_view_id_20);
        constraintLayout.setClipChildren(false);
        constraintLayout.setClipToPadding(false);
        // Declared outside the block because the arrow's constraint, added after the block ends,
        // needs this view's id.
        View bottom;
        {

            imageView = new ImageView(getContext());
            imageView.setId(R.id.values_view_id_0);
            {

                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_160),
                        getResources().getDimensionPixelSize(R.dimen.dp_160));
                lp.leftToLeft = LayoutParams.PARENT_ID;
                lp.rightToRight = LayoutParams.PARENT_ID;
                lp.topToBottom = topIcon.getId();
                constraintLayout.addView(imageView, lp);
            }

            // Has no id and is aligned to imageView's bottom, so it overlays the lower part of the
            // image at the drawable's natural height.
            ImageView mask = new ImageView(getContext());
            mask.setImageResource(R.drawable.shortvideo_card_item_mask);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);

            {
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_160),
                        ConstraintLayout .LayoutParams.WRAP_CONTENT);
                lp.leftToLeft = LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = imageView.getId();
                constraintLayout.addView(mask, lp);
            }


            // Currency prefix; goodPrice is constrained to its right and to its bottom, so the
            // larger price text lines up with the prefix's lower edge.
            TextView flyi = new TextView(getContext());
            flyi.setText("¥ ");
            flyi.setId(R.id.values_view_id_2);
            flyi.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp14);
            flyi.setTextColor(0xffff2700);
            flyi.setIncludeFontPadding(false);
            {
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        ConstraintLayout .LayoutParams.WRAP_CONTENT,
                        ConstraintLayout .LayoutParams.WRAP_CONTENT
                );
                lp.leftToLeft = ConstraintLayout .LayoutParams.PARENT_ID;
                lp.topToBottom = imageView.getId();
                lp.setMargins(dp4,dp12,0,0);
                constraintLayout.addView(flyi, lp);
            }

            goodPrice = new TextView(getContext());
            goodPrice.setId(R.id.values_view_id_3);
            goodPrice.setTextColor(Color.parseColor("#ff2700"));
            goodPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_22));
            goodPrice.setIncludeFontPadding(false);
            // Translation moves the price down 2dp only when drawn; constraints and the measured
            // height of the inner layout are unaffected.
            goodPrice.setTranslationY(dp2);
            {
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        ConstraintLayout .LayoutParams.WRAP_CONTENT,
                        ConstraintLayout .LayoutParams.WRAP_CONTENT
                );
                lp.leftToRight = flyi.getId();
                lp.bottomToBottom = flyi.getId();
                lp.setMargins(0,0,0,0);
                goodPrice.setPadding(0,0,0,0);
                constraintLayout.addView(goodPrice, lp);
            }


            buyCount = new TextView(getContext());
            buyCount.setId(R.id.values_view_id_12);

            buyCount.setTextColor(0xff8695a3);
            buyCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp14);
            buyCount.setIncludeFontPadding(false);
            // Drawn 2dp higher than its constrained spot, again without changing the layout math
            // that places couponView below it.
            buyCount.setTranslationY(-dp2);
            {
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        ConstraintLayout .LayoutParams.WRAP_CONTENT,
                        ConstraintLayout .LayoutParams.WRAP_CONTENT
                );

                lp.leftToLeft = ConstraintLayout .LayoutParams.PARENT_ID;
                lp.topToBottom = goodPrice.getId();
                lp.setMargins(dp6, dp4, 0, dp8);
                lp.goneBottomMargin = dp12;

                constraintLayout.addView(buyCount, lp);

            }


            // Background comes from a drawable, and the strip's fixed width and height are set
            // where it is added to the inner layout further down.
            couponView = new LinearLayout(getContext());
            couponView.setId(R.id.values_view_id_11);
            couponView.setOrientation(LinearLayout.HORIZONTAL);
            couponView.setBackgroundResource(R.drawable.shortvideo_card_couponlabel);

            // Fixed 60dp-by-32dp cell with centred white text; couponValue follows it with a 92dp
            // width.
            couponTitle = new TextView(getContext());
            couponTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
            couponTitle.setTextColor(0xffffffff);
            couponTitle.setGravity(Gravity.CENTER);
            {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_60),
                        getResources().getDimensionPixelSize(R.dimen.dp_32));
                llp.gravity = Gravity.CENTER_VERTICAL;
                couponView.addView(couponTitle, llp);

            }

            couponValue= new TextView(getContext());
            couponValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
            couponValue.setTextColor(0xffffffff);
            couponValue.setGravity(Gravity.CENTER);
            {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_92),
                        getResources().getDimensionPixelSize(R.dimen.dp_32));
                llp.gravity = Gravity.CENTER_VERTICAL;
                couponView.addView(couponValue, llp);

            }

            // Added to the outer card, not the inner layout; its negative 3dp top margin pulls it
            // up so it overlaps the last 3dp of the white area.
            bottom = new View(getContext());
            bottom.setId(R.id.values_view_id_21);
            bottom.setBackgroundResource(R.drawable.shortvideo_card_bottom);
            {
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_160),
                        getResources().getDimensionPixelSize(R.dimen.dp_7));
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToBottom = constraintLayout.getId();
                lp.topMargin = -getResources().getDimensionPixelSize(R.dimen.dp_3);
                addView(bottom, lp);
            }

            // Starts GONE, so only the title and value cells show until a caller obtains it
            // through getLive() and makes it visible.
            live = new TextView(getContext());
            live.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp16);
            live.setTextColor(0xffffffff);
            live.setGravity(Gravity.CENTER);
            live.setVisibility(View.GONE);
            {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llp.gravity = Gravity.CENTER_VERTICAL;
                couponView.addView(live, llp);

            }

            {
                // Constrained from buyCount's bottom to the inner layout's bottom, so it closes
                // off the white area; the 3dp translation then pushes it down over the overlapping
                // bottom edge.
                ConstraintLayout .LayoutParams lp = new LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dp_152),
                        getResources().getDimensionPixelSize(R.dimen.dp_32));
                lp.leftToLeft = LayoutParams.PARENT_ID;
                lp.rightToRight = LayoutParams.PARENT_ID;
                lp.bottomToBottom = LayoutParams.PARENT_ID;
                lp.topToBottom = buyCount.getId();
                constraintLayout.addView(couponView, lp);
                int px = getResources().getDimensionPixelSize(R.dimen.dp_3);
                couponView.setTranslationY(px);
            }


        }
        {

            // Height is WRAP_CONTENT, so the inner layout grows with the stacked image, price row,
            // count line and coupon strip.
            ConstraintLayout .LayoutParams lp = new LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.dp_160),
                    ConstraintLayout .LayoutParams.WRAP_CONTENT);
            lp.leftToLeft = LayoutParams.PARENT_ID;
            lp.rightToRight = LayoutParams.PARENT_ID;
            lp.topToBottom = topIcon.getId();
            addView(constraintLayout, lp);

        }

        //right bottom  action tag.
        rbCornerIV = new ImageView(getContext());
        rbCornerIV.setScaleType(ImageView.ScaleType.FIT_XY);
        rbCornerIV.setImageResource(R.drawable.down_arrow);
        {
            // Constrained both below the bottom edge and to the parent bottom, so it is centred in
            // whatever space lies between them, 20dp in from the right.
            ConstraintLayout .LayoutParams lprbCIV = new LayoutParams(
                    dp28,
                    dp8
            );
            lprbCIV.rightToRight =LayoutParams.PARENT_ID;
            lprbCIV.rightMargin=dp20;
            lprbCIV.topToBottom = bottom.getId();
            lprbCIV.bottomToBottom = ConstraintLayout .LayoutParams.PARENT_ID;
            addView(rbCornerIV, lprbCIV);
        }


        // The 4dp bottom padding leaves room under the arrow, and disabling clipping lets scaled
        // or translated children draw outside the card.
        setPadding(0,0,0,dp4);
        setClipToPadding(false);
        setClipChildren(false);

    }



    /**
     * Work is posted so it runs after v has been measured; a zero width means no layout yet and
     * the call returns without changes. The pivot is v's right edge horizontally and, vertically,
     * the parent's getBottom() minus v's getTop(): with top 100 and parent bottom 400 the pivot
     * sits 300px below v's top. v must have a View parent by then, and it is made VISIBLE only
     * after the scale is set.
     */
    public static void rescaleCompanion(final View v,final float scale) {
        v.post(new Runnable() {
            @Override
            public void run() {
                // 设置view的中心点位置
                int pivotX = v.getMeasuredWidth() ;
                int pivotY = v.getMeasuredHeight();
                if(pivotX==0)return;
                int top = v.getTop();
                int bottom = v.getBottom();
                View view = (View) v.getParent();
                int pareBottom = view.getBottom();
                v.setPivotX(pivotX);
                v.setPivotY( pareBottom - top);
                v.setScaleX(scale);
                v.setScaleY( scale);
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The visibility is applied at once through the superclass; only the scale, and in the
     * animated branch the alpha, follow afterwards.
     */
    public void setVisibility(final int visibility,final  float scale) {
        super.setVisibility(visibility);
        // Same posted pivot arithmetic as rescaleCompanion, applied to this card, but it does not
        // touch visibility.
        if(!useAnimation) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    int pivotX = getMeasuredWidth();
                    int pivotY = getMeasuredHeight();

                    if (pivotX == 0) return;
                    int top = getTop();
                    int bottom = getBottom();
                    View view = (View) getParent();
                    int pareBottom = view.getBottom();
                    TvBuyLog.d("rescale", "1  top:" + top + "   bottom:" + bottom + "  parentBottom:" + pareBottom);
                    setPivotX(pivotX);
                    setPivotY(pareBottom - top);
                    setScaleX(scale);
                    setScaleY(scale);
                    TvBuyLog.d("rescale", "1  pivotX:" + pivotX + "   pivotY:" + pivotY + "  scale:" + scale);
                }
            });
        }else {
            // Defaults to 200 ms; a runtime value under the given key overrides it and must be a
            // numeric String, otherwise the cast or Integer.parseInt throws.
            int duraion  = 200;
            {//for test to get duration
                Object vO = RtEnv.get("test_FloatGoodCardViewAnimDuration");
                if(vO != null){
                    duraion = Integer.parseInt((String)vO);
                }
            }

            // Read synchronously, so before the first measure both are 0; the pivot is then the
            // bottom-right corner of the card itself unless runtime overrides replace them.
            int pivotX = getMeasuredWidth();
            int pivotY = getMeasuredHeight();
            {//for test to get pivot
                Object vO = RtEnv.get("test_FloatGoodCardViewPivotX");
                if(vO != null){
                    pivotX = Integer.parseInt((String)vO);
                }
                vO = RtEnv.get("test_FloatGoodCardViewPivotY");
                if(vO != null){
                    pivotY = Integer.parseInt((String)vO);
                }
            }

            // Showing animates val from 0 to scale, and the applied size is (0.58·val+0.42)·scale:
            // with scale 1 it grows from 0.42 to 1.0. With scale 1.2 it starts at 0.504 and ends
            // at (0.696+0.42)·1.2 ≈ 1.339.
            if(visibility ==VISIBLE){
                setPivotX(pivotX);
                setPivotY(pivotY);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(duraion);
                animator.setFloatValues(0.f,scale);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        setScaleX((0.58f *val+0.42f) * scale);
                        setScaleY((0.58f *val+0.42f) *scale);
                        // val/scale runs from 0 to 1 whatever the scale, so alpha fades fully in;
                        // scale must be non-zero or this division gives NaN.
                        setAlpha(val/scale);
                        // The arrow's drawable alpha follows the same 0-to-1 ratio, mapped onto
                        // the drawable range 0–255.
                        rbCornerIV.getDrawable().setAlpha((int)(255f*val/scale));
                    }
                });
                animator.start();
            }else {

                setPivotX(pivotX);
                setPivotY(pivotY);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(duraion);
                animator.setFloatValues(scale,0.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        setScaleX((0.58f *val+0.42f) * scale);
                        setScaleY((0.58f *val+0.42f) *scale);
                        setAlpha(val/scale);
                        rbCornerIV.getDrawable().setAlpha((int)(255f*val/scale));
                    }
                });
                animator.start();

            }


        }
    }

    /**
     * These getters return children created in inflate(), so they are non-null once any
     * constructor has returned; callers set the image and texts through them.
     */
    public ImageView getImageView() {
        return imageView;
    }

    public TextView getBuyCount() {
        return buyCount;
    }

    public TextView getCouponTitle() {
        return couponTitle;
    }

    public TextView getCouponValue() {
        return couponValue;
    }

    public LinearLayout getCouponView() {
        return couponView;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getLive() {
        return live;
    }

    /**
     * Always reports edit mode, so any View code in the framework or in subclasses that branches
     * on isInEditMode() takes its design-time path for this card.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

}
