/*
 * Pairs an item id with a coupon string; both are plain fields read and written without checks.
 */
package com.garvotra.lib.promotion.data;

public class RebateBo {
    private String itemId;
    private String coupon;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

}
