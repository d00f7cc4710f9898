/*
 * Vertical coupon-claim screen. It sizes an ApplyCouponView to the display width, reads the seller
 * id and biz code from the fragment arguments, and asks the view to request coupons for that
 * seller. Seller and shop ids are added to the page analytics properties, and the exposure hit is
 * sent directly when automatic appear/disappear tracking is skipped.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.widget.ApplyCouponView;

import java.util.Map;

public class VApplyCouponFragment extends ContentFragment {
    private String sellerId;

    public static VApplyCouponFragment newInstance(Context context, InnerDirectAction action) {
        VApplyCouponFragment f = new VApplyCouponFragment();
        f.mAction = action;
        f.mContext = context;
        // In the video SDK automatic appear/disappear tracking is turned off; onCreateView then
        // sends the exposure hit itself.
        if (IS_VIDEO_SDk) {
            f.setSkipUtAppearAndDisapper(true);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.layout_apply_coupon_fragment_v, container, false);
        ApplyCouponView applyCouponView = (ApplyCouponView) mContentView.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams layoutParams = applyCouponView.getLayoutParams();
        layoutParams.width = mAction.getDisplayPixel();
        // Both values stay empty when there are no arguments; with arguments, a missing key yields
        // null from Bundle.getString.
        sellerId = "";
        String bizcode = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            sellerId = arguments.getString("mSellerId");
            bizcode = arguments.getString("bizcode");
        }
        applyCouponView.setDisplayWidth(layoutParams.width);
        applyCouponView.requestCoupons(sellerId);
        applyCouponView.setBizCode(bizcode);

        if(skipUtAppearAndDisapper()) {
            UTAnalyUtils.utExposeHit(getPageName(), getPageProperties());
        }

        return loadViewWithAnimation(mContentView);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if(!TextUtils.isEmpty(sellerId)) {
            properties.put("seller_id", sellerId);
        }
        if(!TextUtils.isEmpty(TkDelegate.getShopId())) {
            properties.put("shop_id", TkDelegate.getShopId());
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "Page_CouponList";
    }
}
