/*
 * Binds one shop coupon card in a list: it fills the amount, usage rules and end date from a
 * ShopCoupon, and on click it first records an analytics event and then claims the coupon or opens
 * the login page. Logged-in users go through applyCoupon, which sends a write request through the
 * request delegate and marks the card as claimed when it succeeds. The holder keeps the coupon it
 * last bound in boundCoupon, so a reply that arrives after the card is reused for another coupon
 * does not change the new card. autoWidth shrinks two child views evenly when the item is narrower
 * than a reference width.
 */
package com.yunos.tvbuyview.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.common.util.TKUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.ShopCoupon;
import com.zalriria.tvdetail.util.OnApplyCouponListener;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.util.HashMap;
import java.util.Map;

/**
 * View holder for a coupon card, reused by the RecyclerView for different coupons over its
 * lifetime.
 */
public class ApplyCouponHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HApplyCouponHolder";
    /**
     * Only the value 1 triggers autoWidth in bindView.
     */
    private int screenType;
    private int width;
    private Context context;
    private String bizCode;
    private TextView tvMoney;
    private TextView tvRequireMoneyUse;
    private TextView tvRequireGoodsUse;
    private TextView tvRequireTimeUse;
    private TextView tvApply;
    private RelativeLayout rlInfo;
    /**
     * Text and colors of the apply label as inflated from the layout, captured once so that each
     * bind can undo a previous "claimed" state.
     */
    private CharSequence applyDefaultText;
    private ColorStateList applyDefaultColors;
    /**
     * Coupon most recently passed to bindView; async claim replies compare their activity id
     * against it before touching the views.
     */
    private ShopCoupon boundCoupon;
    public ApplyCouponHolder(View itemView, int screenType, int width, String bizCode) {
        super(itemView);
        this.screenType = screenType;
        this.context = itemView.getContext();
        this.width = width;
        this.bizCode = bizCode;
        rlInfo = itemView.findViewById(R.id.rl_info);
        tvMoney = itemView.findViewById(R.id.tv_money);
        tvRequireMoneyUse = itemView.findViewById(R.id.tv_require_money_use);
        tvRequireGoodsUse = itemView.findViewById(R.id.tv_require_goods_use);
        tvRequireTimeUse = itemView.findViewById(R.id.tv_require_time_use);
        tvApply = itemView.findViewById(R.id.tv_apply);
        // Read before any bind changes the label, so these are the layout's original values.
        applyDefaultText = tvApply.getText();
        applyDefaultColors = tvApply.getTextColors();
    }

    public void bindView(final InnerDirectAction mAction, final String sellerId, final ShopCoupon sc, int position, final OnApplyCouponListener onApplyCouponListener, final boolean itemFocusable, final boolean isInnerView) {
        boundCoupon = sc;
        // Resetting first matters because a recycled holder may still show the claimed text and
        // color from an earlier coupon.
        tvApply.setText(applyDefaultText);
        tvApply.setTextColor(applyDefaultColors);

        // A null coupon leaves every view and the click listener exactly as the previous bind left
        // them.
        if (null != sc) {
            // The discount fee string must parse as a whole number, so "5" shows as "¥ 5" and a
            // value like "5.5" throws NumberFormatException.
            int gotmId = Integer.parseInt(sc.getDiscountFee());
            tvMoney.setText("¥ " + gotmId);
            // The desc text is shown with the "（不含邮费）" suffix removed.
            tvRequireMoneyUse.setText(sc.getDesc().replace("（不含邮费）",""));
            tvRequireTimeUse.setText("截止日期 " + sc.getEndTime());
            // Type 1 and type 0 each set their own scope text; any other type leaves the scope
            // text as it was.
            if (sc.getType() == 1) {
                tvRequireGoodsUse.setText("全店通用");
            } else if (sc.getType() == 0) {
                tvRequireGoodsUse.setText("部分商品可用");
            }
            // The handler logs analytics first and then either claims the coupon or asks for
            // login; the analytics branch does not affect which of these happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a delegate present and isVideo true, the event is sent only after an
                    // async safe id arrives, and it includes that id as "tksafeid".
                    boolean isKe = TkDelegate.isVideo();
                    if (SdkDelegateConfig.getTkDelegate() != null && isKe) {
                        HashMap<String, String> p = new HashMap<>();
                        if(!TextUtils.isEmpty(TkDelegate.getItemId())){
                            p.put("tid", TkDelegate.getItemId());
                        }
                        if (!TextUtils.isEmpty(TkDelegate.getSellerId())) {
                            p.put("sellerId", TkDelegate.getSellerId());
                        }
                        if (!TextUtils.isEmpty(TkDelegate.getShopId())) {
                            p.put("shopId", TkDelegate.getShopId());
                        }
                        // setBizCode receives the map before "type" is added; "type" is put only
                        // afterwards.
                        p.put("km", "0");
                        TkDelegate.setBizCode(p);
                        p.put("type", "item");
                        TvBuyLog.d("tao__ke", "coup  p:" + p);
                        SdkDelegateConfig.getTkDelegate().getTkSafeId(p, new TkDelegate.TkSafeCallback() {
                            @Override
                            public void onSuccess(String safeId) {
                                Map<String, String> params = new HashMap<>();
                                params.put("coupons_id", sc.getActivityId());
                                params.put("coupons_value", sc.getDiscountFee());
                                params.put("tksafeid", safeId);
                                TvBuyLog.d("tao__ke", "coup  safeId:" + safeId);
                                UTAnalyUtils.utbcContronl("Button_Coupon", params);
                            }
                        });
                    } else {
                        // Without the safe-id flow, the event goes out at once; an empty bizCode
                        // picks the plain analytics call and any other value goes through TKUtil
                        // with the seller id.
                        Map<String, String> params = new HashMap<>();
                        params.put("coupons_id", sc.getActivityId());
                        params.put("coupons_value", sc.getDiscountFee());
                        if (TextUtils.isEmpty(bizCode)) {
                            UTAnalyUtils.utbcContronl("Button_Coupon", params);
                        } else {
                            TKUtil.utControlHit("Button_Coupon", params, "", sellerId, "", bizCode, false, "shop");
                        }
                    }
                    // The claim request is sent only for a logged-in user; otherwise nothing is
                    // claimed on this click.
                    if (UserManager.isLogin()) {
                        String activityId = sc.getActivityId();
                        applyCoupon(activityId, sellerId,onApplyCouponListener);
                    } else {
                        // If mAction is null, a logged-out click does nothing beyond analytics.
                        if (mAction != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mSellerId", sellerId);
                            // The two cases differ only in the request code passed with the seller
                            // id bundle: -1 for the inner view, 58 otherwise.
                            if (isInnerView) {
                                mAction.showAuthTaoBaoPage(bundle, -1);
                            } else {
                                mAction.showAuthTaoBaoPage(bundle, 58);
                            }
                        }
                    }
                }
            });

            // Only the first card takes focus, and only when the caller allows item focus.
            if (position == 0 && itemFocusable) {
                itemView.requestFocus();
            }

            if(screenType==1){
                autoWidth(width);
            }
        }
    }
    /**
     * Sends the claim request with "supplierId" and "spreadId", leaving out either one that is
     * empty; with no request delegate configured, nothing is sent and the listener is never
     * called.
     */
    private void applyCoupon(final String activityId, String sellerId, final OnApplyCouponListener onApplyCouponListener) {
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(sellerId)) {
                paramMap.put("supplierId", sellerId);
            }
            if (!TextUtils.isEmpty(activityId)) {
                paramMap.put("spreadId", activityId);
            }
            // The boolean argument is passed as true, as in the other delegate requests shown
            // here.
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.buyerResourceMtopWriteService.applyCoupon", "3.0", paramMap, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String jsonData) {
                    TvBuyLog.i(TAG, "applyCoupon = " + jsonData);
                    // The activity id check stops a late reply from marking a card that has since
                    // been rebound to a different coupon; the listener is still told of success
                    // either way.
                    if (boundCoupon != null && TextUtils.equals(activityId, boundCoupon.getActivityId())) {
                        tvApply.setText("已领取");
                        tvApply.setTextColor(Color.parseColor("#3e4d6d"));
                    }

                    if (onApplyCouponListener != null) {
                        onApplyCouponListener.onResult("领取成功",true);
                    }
                }

                // On failure, the card text is left unchanged and the server message is passed to
                // the listener as the result text.
                @Override
                public void onError(int requestType, String errorCode, String errorMsg) {
                    TvBuyLog.i(TAG, "applyCoupon = " + errorMsg);
                    if (onApplyCouponListener != null) {
                        onApplyCouponListener.onResult(errorMsg, false);
                    }
                }
            });
        }
    }

    /**
     * Reduces two widths only when the given width is below the dp_426 dimension; wider items keep
     * their layout sizes.
     */
    public void autoWidth(int width){
        int dp282 = context.getResources().getDimensionPixelOffset(R.dimen.dp_282);
        int dp112 = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_112);
        int dp426 = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_426);
        if(width<dp426){
            // Half the shortfall is taken from each view, so an item 20 px narrower than dp_426
            // gives an offset of 10 and makes each view 10 px narrower than its base dimension.
            int offset = dp426-width;
            offset = offset/2;
            // The cast needs rlInfo and tvApply to sit inside a LinearLayout; any other parent
            // type throws ClassCastException.
            LinearLayout.LayoutParams lpRlInfo = (LinearLayout.LayoutParams) rlInfo.getLayoutParams();
            lpRlInfo.width= dp282-offset;
            rlInfo.setLayoutParams(lpRlInfo);

            LinearLayout.LayoutParams lpTvApply = (LinearLayout.LayoutParams) tvApply.getLayoutParams();
            lpTvApply.width= dp112-offset;
            tvApply.setLayoutParams(lpTvApply);
        }
    }
}
