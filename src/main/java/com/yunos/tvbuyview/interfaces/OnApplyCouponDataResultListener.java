/*
 * Callback delivering the resulting list of shop coupons in one call.
 */
package com.yunos.tvbuyview.interfaces;

import com.zalriria.tvdetail.bean.ShopCoupon;

import java.util.List;

public interface OnApplyCouponDataResultListener {
    void onResult(List<ShopCoupon> list);
}
