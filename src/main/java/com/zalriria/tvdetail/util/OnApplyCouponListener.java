/*
 * Callback reporting a coupon code and whether applying it succeeded.
 */
package com.zalriria.tvdetail.util;

public interface OnApplyCouponListener {
    void onResult(String couponCode, boolean success);
}
