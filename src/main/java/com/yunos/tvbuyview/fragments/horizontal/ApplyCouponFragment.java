/*
 * Shows a seller's coupon list in an ApplyCouponView stretched to the host's display width.
 * onCreateView reads the seller id and biz code from the arguments, sets the width, starts the
 * coupon request and returns the view through the base class animation. For tracking, the page is
 * named Page_CouponList, and its properties gain seller, shop and item ids taken from the host
 * action.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.widget.ApplyCouponView;

import java.util.Map;

public class ApplyCouponFragment extends ContentFragment {

    public static ApplyCouponFragment newInstance(Context mContext, InnerDirectAction action) {
        ApplyCouponFragment fragment = new ApplyCouponFragment();
        fragment.mAction = action;
        fragment.mContext = mContext;
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = null;
        rootView = inflater.inflate(R.layout.layout_apply_coupon_fragment, container, false);
        ApplyCouponView onfulView = (ApplyCouponView) rootView.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams params = onfulView.getLayoutParams();
        // The layout params object is changed in place to the host's display pixel width, and the
        // same number is passed to the view.
        int displayWidth = mAction.getDisplayPixel();
        params.width = displayWidth;

        String mSellerId = "";
        String bizCode = "";

        // Without arguments both values stay empty strings; with arguments, a missing key gives
        // null from Bundle.getString.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSellerId = bundle.getString("mSellerId");
            bizCode = bundle.getString("bizcode");
        }

        // The width and seller id reach the view before the coupon request starts, while the biz
        // code is set only after it has started.
        onfulView.setDisplayWidth(params.width);
        onfulView.requestCoupons(mSellerId);
        onfulView.setBizCode(bizCode);
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void destroyView() {

    }


    @Override
    public Map<String,String> getPageProperties() {
        // Each id is added only when non-empty, so a missing id leaves no key rather than an empty
        // value.
        Map<String,String> p = super.getPageProperties();
        String sellerId = mAction.getSellerId();
        if (!TextUtils.isEmpty(sellerId))
            p.put("seller_id", sellerId);
        String shopID = mAction.getShopId();
        if (!TextUtils.isEmpty(shopID))
            p.put("shop_id", shopID);
        String itemId = mAction.getItemId();
        if (!TextUtils.isEmpty(itemId))
            p.put("item_id", itemId);
        return p;
    }

    @Override
    public String getPageName() {
        return "Page_CouponList";
    }


}
