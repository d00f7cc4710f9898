/*
 * Holds the inputs of one buildOrder request as plain fields. The setters store values as given,
 * without checks, and the getters return them unchanged.
 */
package com.zalriria.trade.bean;

/**
 * What a buildOrder request is made of: buy now (item, sku, quantity) or settle cart ids, and the
 * extra params that go out as exParams.
 */
public class BuildOrderRequestBo {

    /**
     * True selects the buy-now inputs (itemId, skuId, quantity); false selects the cart inputs
     * carried by cartIds.
     */
    private boolean buyNow;
    private String itemId;
    private String skuId;
    /**
     * Stays 0 until setQuantity is called, and no lower or upper bound is enforced here.
     */
    private int quantity;
    private String from;
    /**
     * Kept as one String, and setExtParams stores it without parsing.
     */
    private String extParams;
    private String deliveryId;
    /**
     * A single String even when it names several carts, so the class does no splitting itself.
     */
    private String cartIds;
    /**
     * Defaults to false, like buyNow, since a boolean field starts false.
     */
    private boolean settlementAlone;
    private String buyParam;
    private String serviceId;
    private String activityId;
    private String tgKey;

    public boolean isBuyNow() {
        return buyNow;
    }

    public void setBuyNow(boolean buyNow) {
        this.buyNow = buyNow;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public String getCartIds() {
        return cartIds;
    }

    public boolean isSettlementAlone() {
        return settlementAlone;
    }

    public String getBuyParam() {
        return buyParam;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTgKey() {
        return tgKey;
    }
}
