/*
 * Binds one coupon item and handles a click on it. bindCoupon fills the amount, description,
 * validity and scope texts and resets the apply label to the text and colours captured in the
 * constructor. A click first sends an analytics event. When a TkDelegate is configured and
 * TkDelegate.isVideo() holds, the event goes out after a safe id is fetched; otherwise it goes out
 * at once, through TKUtil when pageName is set. A logged-in user's click then applies the coupon
 * through RequestDelegate, and the result goes to OnApplyCouponListener. A user who is not logged
 * in is sent to InnerDirectAction's auth page instead.
 */
package com.yunos.tvbuyview.coupon;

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

public class CouponViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView moneyView;
    private TextView requireMoneyView;
    private TextView requireGoodsView;
    private TextView requireTimeView;
    private TextView applyView;
    private CharSequence defaultApplyText;
    private ColorStateList defaultApplyColors;
    private RelativeLayout infoLayout;
    private int mode;
    private int itemWidth;
    private String pageName;

    public CouponViewHolder(View itemView, int mode, int width, String pageName) {
        super(itemView);
        this.mode = mode;
        context = itemView.getContext();
        itemWidth = width;
        this.pageName = pageName;
        infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_info);
        moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        requireMoneyView = (TextView) itemView.findViewById(R.id.tv_require_money_use);
        requireGoodsView = (TextView) itemView.findViewById(R.id.tv_require_goods_use);
        requireTimeView = (TextView) itemView.findViewById(R.id.tv_require_time_use);
        applyView = (TextView) itemView.findViewById(R.id.tv_apply);
        // The layout's own apply text and colours are kept so that each bind can undo the change a
        // successful apply makes.
        defaultApplyText = applyView.getText();
        defaultApplyColors = applyView.getTextColors();
    }

    public void bindCoupon(InnerDirectAction directAction, final String sellerId, final ShopCoupon coupon, int position,
                           final OnApplyCouponListener listener, boolean focusFirst, final boolean authFlag) {
        if (coupon != null) {
            applyView.setText(defaultApplyText);
            applyView.setTextColor(defaultApplyColors);
            // getDiscountFee must be a plain integer string; any other value throws
            // NumberFormatException and the bind stops before the click listener is set.
            int discountFee = Integer.parseInt(coupon.getDiscountFee());
            moneyView.setText("\u00A5 " + discountFee);
            // A fixed bracketed phrase is removed from the description before it is shown.
            requireMoneyView.setText(coupon.getDesc().replace("\uFF08" + "\u4E0D\u542B\u90AE\u8D39" + "\uFF09",""));
            requireTimeView.setText(coupon.getValidTime());
                // Only types 1 and 0 set this label; any other type leaves whatever text the view
                // already shows.
                if(coupon.getType() == 1){
                    requireGoodsView.setText("\u5168\u5E97\u901A\u7528");
                }else if(coupon.getType() == 0){
                    requireGoodsView.setText("\u90E8\u5206\u5546\u54C1\u53EF\u7528");
                }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When a TkDelegate is configured and the video flag is set, the click event
                    // is tied to a safe id fetched first; otherwise it is sent directly.
                    boolean video = TkDelegate.isVideo();
                    if(SdkDelegateConfig.getTkDelegate() != null && video){
                        // Item, seller and shop ids are added only when non-empty, and "km" is
                        // always "0".
                        final Map<String,String> bizCode = new HashMap<>();
                        if(!TextUtils.isEmpty(TkDelegate.getItemId())){
                            bizCode.put("tid",TkDelegate.getItemId());
                        }
                        if(!TextUtils.isEmpty(TkDelegate.getSellerId())){
                            bizCode.put("sellerId",TkDelegate.getSellerId());
                        }

                        if(!TextUtils.isEmpty(TkDelegate.getShopId())){
                            bizCode.put("shopId",TkDelegate.getShopId());
                        }
                        bizCode.put("km","0");
                        TkDelegate.setBizCode(bizCode);
                        // "type" is added after setBizCode and before the safe-id request.
                        bizCode.put("type","item");
                        TvBuyLog.d("tao__ke","coup  p:"+bizCode);
                        // The callback implements only onSuccess, so the event is sent only once a
                        // safe id arrives.
                        SdkDelegateConfig.getTkDelegate().getTkSafeId(bizCode, new TkDelegate.TkSafeCallback() {
                            @Override
                            public void onSuccess(String tkSafeId) {
                                Map<String,String> utArgs = new HashMap<>();
                                utArgs.put("coupons_id",coupon.getActivityId());
                                utArgs.put("coupons_value",coupon.getDiscountFee());
                                utArgs.put("tksafeid",tkSafeId);
                                TvBuyLog.d("tao__ke","coup  safeId:"+tkSafeId);
                                UTAnalyUtils.utbcContronl("Button_Coupon", utArgs);
                            }
                        });
                    }else{
                        Map<String, String> utArgs = new HashMap<String, String>();
                        utArgs.put("coupons_id", coupon.getActivityId());
                        utArgs.put("coupons_value", coupon.getDiscountFee());
                        // With no page name the event goes through UTAnalyUtils; with one it goes
                        // through TKUtil along with sellerId and pageName.
                        if (TextUtils.isEmpty(pageName)) {
                            UTAnalyUtils.utbcContronl("Button_Coupon", utArgs);
                        } else {
                            TKUtil.utControlHit("Button_Coupon", utArgs, "", sellerId, "", pageName, false, "shop");
                        }
                    }

                    // The analytics event is sent on every click, logged in or not; only the apply
                    // step depends on login.
                    if (UserManager.isLogin()) {
                        String spreadId = coupon.getActivityId();
                        applyCoupon(spreadId, sellerId, listener);
                    } else {
                        // With no directAction a click from a logged-out user does nothing beyond
                        // the event.
                        if (directAction != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mSellerId", sellerId);
                            // authFlag picks the second argument passed to showAuthTaoBaoPage: -1
                            // when set, 58 otherwise.
                            if (authFlag) {
                                directAction.showAuthTaoBaoPage(bundle, -1);
                            } else {
                                directAction.showAuthTaoBaoPage(bundle, 58);
                            }
                        }
                    }
                }
            });
            // Only the first item takes focus, and only when the adapter asked for it.
            if (position == 0 && focusFirst) {
                itemView.requestFocus();
            }

            // Width adjustment is applied only in mode 1.
            if (mode == 1) {
                adjustWidth(itemWidth);
            }
        }
    }

    /**
     * Without a RequestDelegate no request is made and the listener is never called. An empty
     * seller or spread id is left out of the parameters, not sent as an empty value.
     */
    private void applyCoupon(final String spreadId, final String supplierId, final OnApplyCouponListener listener) {
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(supplierId)) {
                params.put("supplierId", supplierId);
            }
            if (!TextUtils.isEmpty(spreadId)) {
                params.put("spreadId", spreadId);
            }
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.buyerResourceMtopWriteService.applyCoupon", "3.0", params, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int i, String response) {
                    TvBuyLog.i("HApplyCouponHolder", "applyCoupon = " + response);
                    // On success this holder's apply view is marked as claimed until the holder is
                    // bound again.
                    applyView.setText("\u5DF2\u9886\u53D6");
                    applyView.setTextColor(Color.parseColor("#3e4d6d"));
                    if (listener != null) {
                        listener.onResult("\u9886\u53D6\u6210\u529F", true);
                    }
                }

                @Override
                public void onError(int switchCode, String errorCode, String errMsg) {
                    // On failure the label is left unchanged and the server's message is passed to
                    // the listener with false.
                    TvBuyLog.i("HApplyCouponHolder", "applyCoupon = " + errMsg);
                    if (listener != null) {
                        listener.onResult(errMsg, false);
                    }
                }
            });
        }
    }

    // Narrows the info and apply areas by half the shortfall each when the item is narrower than the full layout.
    public void adjustWidth(int width) {
        int couponWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_282);
        int applyWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_112);
        int targetWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_426);
        if (width < targetWidth) {
            // E.g. at one pixel per dp with width 326, reduceLen is (426 - 326) / 2 = 50, giving
            // an info width of 282 - 50 = 232 and an apply width of 112 - 50 = 62. A width of 426
            // or more changes nothing.
            int reduceLen = (targetWidth - width) / 2;
            // The cast requires infoLayout and applyView to sit directly inside a LinearLayout.
            LinearLayout.LayoutParams couponParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            couponParams.width = couponWidth - reduceLen;
            infoLayout.setLayoutParams(couponParams);

            LinearLayout.LayoutParams applyParams = (LinearLayout.LayoutParams) applyView.getLayoutParams();
            applyParams.width = applyWidth - reduceLen;
            applyView.setLayoutParams(applyParams);
        }
    }
}
