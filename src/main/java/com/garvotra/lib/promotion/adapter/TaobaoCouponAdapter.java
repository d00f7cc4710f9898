/*
 * Feeds the coupon grid. Position 0 is a fixed header text and each later position n shows coupon
 * n-1, so the count is the list size plus one, or 1 for a null list. onBindViewHolder dispatches
 * by holder class. Coupon binding fills the title, rule, validity range and amount, clearing any
 * empty field, and sets a focus listener that scales the focused card up to scaleXY and back to
 * bgn. The header's text, size and margins are set once when its holder is built, and binding it
 * does nothing.
 */
package com.garvotra.lib.promotion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.activity.BenefitBean;
import com.garvotra.lib.promotion.view.EssenceTaobaoCouponCard;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.VMUtil;

import java.text.DecimalFormat;
import java.util.List;

public class TaobaoCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns HEAD for position 0 and COUPON otherwise, and onCreateViewHolder
     * builds the matching holder.
     */
    public static final int VIEW_TYPE_HEAD = 1;
    public static final int VIEW_TYPE_COUPON = 2;
    private List<BenefitBean> couponList;
    private Context context;
    /**
     * The focused card scales to 1.08 and returns to 1 when focus leaves.
     */
    private float scaleXY = 1.08f;
    private float bgn = 1f;

    public TaobaoCouponAdapter(Context context, List<BenefitBean> couponList) {
        this.context = context;
        this.couponList = couponList;

    }

    /**
     * Keeps the given list reference and redraws every row; a null list leaves only the header.
     */
    public void setCouponList(List<BenefitBean> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_HEAD) {
            holder = new HeaderViewHolder(new TextView(context));
        } else if (viewType == VIEW_TYPE_COUPON) {
            holder = new CouponHolder(new EssenceTaobaoCouponCard(context));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            showHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof CouponHolder) {
            showCouponView((CouponHolder) holder, couponList, position);
        }
    }


    private void showHeaderView(HeaderViewHolder holder) {

    }

    private void showCouponView(CouponHolder holder, List<BenefitBean> couponList, int position) {

        // A null or empty list leaves the coupon card as it is.
        if (couponList != null && couponList.size() > 0) {
            // position 0 is the header
            BenefitBean coupon = couponList.get(position - 1);
            if (coupon != null) {

                if (!TextUtils.isEmpty(coupon.getTitle())) {
                    holder.taobaoCouponCard.getTvTitle().setText(coupon.getTitle());
                } else {
                    holder.taobaoCouponCard.getTvTitle().setText("");
                }

                if (!TextUtils.isEmpty(coupon.getRule())) {
                    holder.taobaoCouponCard.getTvRule().setText(coupon.getRule());
                } else {
                    holder.taobaoCouponCard.getTvRule().setText("");
                }

                if (!TextUtils.isEmpty(coupon.getEffectiveTime())) {
                    // The start time gets a trailing " 至 " separator ahead of the separate
                    // end-time view.
                    holder.taobaoCouponCard.getTvEffectiveTime().setText(coupon.getEffectiveTime() + " 至 ");
                } else {
                    holder.taobaoCouponCard.getTvEffectiveTime().setText("");
                }

                if (!TextUtils.isEmpty(coupon.getUnEffectiveTime())) {
                    holder.taobaoCouponCard.getTvUneffectiveTime().setText(coupon.getUnEffectiveTime());
                } else {
                    holder.taobaoCouponCard.getTvUneffectiveTime().setText("");
                }

                if (!TextUtils.isEmpty(coupon.getAmount())) {
                    // The amount is read as hundredths: "1990" becomes 19.9, formatted as "19.90"
                    // followed by "元". A non-numeric amount makes parseDouble throw.
                    double amount = Double.parseDouble(coupon.getAmount()) / 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String s = df.format(amount);
                    holder.taobaoCouponCard.getTvAmount().setText(s + "元");
                } else {
                    holder.taobaoCouponCard.getTvAmount().setText("");
                }

                // The listener is set on each bind. Gaining focus scales the focused view to
                // scaleXY, and losing it scales it back to bgn.
                holder.taobaoCouponCard.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                    @Override
                    public void onFocusChanged(boolean hasFocus, int direction, Rect prev, View focused) {
                        if (hasFocus) {
                            VMUtil.startScale(focused, scaleXY);
                        } else {
                            VMUtil.startScale(focused, bgn);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a coupon.
        int viewType = VIEW_TYPE_HEAD;
        if (position == 0) {
            viewType = VIEW_TYPE_HEAD;
        } else {
            viewType = VIEW_TYPE_COUPON;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // For example, 3 coupons give 4 rows; a null list still gives the header row.
        return couponList == null ? 1 : couponList.size() + 1;
    }

    public class CouponHolder extends RecyclerView.ViewHolder {

        EssenceTaobaoCouponCard taobaoCouponCard;

        /**
         * Every coupon card gets a fixed size from the values_dp_268 by values_dp_329 dimensions.
         */
        CouponHolder(View view) {
            super(view);
            taobaoCouponCard = (EssenceTaobaoCouponCard) view;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_268);
            layoutParams.height = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_329);
            taobaoCouponCard.setLayoutParams(layoutParams);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHead;

        HeaderViewHolder(View view) {
            super(view);
            tvHead = (TextView) view;
            // Full width with dp_35 above and below; the activity's span lookup gives this row all
            // four columns.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.dp_35);
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp_35);
            tvHead.setGravity(Gravity.CENTER_HORIZONTAL);
            tvHead.setText(R.string.coupon_my_taobao);
            tvHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_32));
            tvHead.setTextColor(Color.parseColor("#ffffff"));
            tvHead.setLayoutParams(layoutParams);
        }
    }

    public boolean isHead(int position) {
        // The activity's span lookup uses this to make position 0 span the whole row.
        return position == 0 ? true : false;
    }
}
