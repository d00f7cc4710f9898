/*
 * Holds the seller and shop fields as received, with no conversion or checks. Absent fields stay
 * null.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * The seller and shop part of an open detail answer.
 */
public class SellerBean implements Serializable {
    /**
     * The seller's user id. It has no separate sellerId field.
     */
    private String userId;
    private String shopId;
    private String shopName;
    /**
     * The raw shop type text, distinct from the DetailShopType enum the panel uses.
     */
    private String shopType;
    private String sellerNick;
    /**
     * Raw text, like shopType. Nothing here maps it to an enum.
     */
    private String sellerType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getSellerType() {
        return sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }

}
