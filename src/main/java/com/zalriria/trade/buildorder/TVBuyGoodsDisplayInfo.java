/*
 * A plain holder of display strings for one order summary, filled through its setters by the order
 * builder on each pass over the engine output. Fields the builder does not touch keep their
 * earlier values, so a pass that lacks a component still shows the previous one. mPay is a public
 * double that the builder resets and adds to directly. toString prints the tag and the text fields
 * for logging, but leaves out pic, shopIcon, orderPayPrice and mPay.
 */
package com.zalriria.trade.buildorder;

import android.util.SparseArray;

public class TVBuyGoodsDisplayInfo {

    /**
     * Per-instance and writable through setTAG; whatever it holds appears first in toString
     * output.
     */
    private String TAG = "TVBuyGoodsDisplayInfo";

    private String mTitle = null;
    /**
     * TVBuyOrderBuilder sets this to 0 at the start of each fill and then adds after-promotion
     * price times quantity for every item-pay entry that parses; e.g. entries 12.50×2 and 3×1 give
     * 28.0.
     */
    public double mPay;         // salePrice*quantity
    private String mSku = null;
    /**
     * Raw price string taken from the real-pay component, with no number parsing or formatting.
     */
    private String mTotalPrice = null;
    /**
     * Reset to "" at the start of each fill, then set to a fee text such as "Express：¥10.00" only
     * when a delivery option is selected.
     */
    private String delivery;
    /**
     * Quantity string copied from the real-pay component, not summed from the item entries.
     */
    private String quantity;
    private String promotion;
    /**
     * Set only when the after-promotion price parses to a non-zero number, so a "0" price leaves
     * the value from an earlier entry or pass.
     */
    private String price;
    /**
     * Filled from either a BIZ tax-info component (with CJK ideographs removed) or a LABEL one
     * (raw); the one that comes later in the output wins.
     */
    private String taxInfo;
    private String mShopName = null;
    private String mItemId_tbs = null;
    private String mItemNames;
    private String pic;
    private String shopIcon;
    private String orderPayPrice;
    private SparseArray<String> mValidGoods;
    private SparseArray<String> mInvalidGoods;

    public TVBuyGoodsDisplayInfo() {
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOrderPayPrice() {
        return orderPayPrice;
    }

    public void setOrderPayPrice(String orderPayPrice) {
        this.orderPayPrice = orderPayPrice;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice = totalPrice;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String shopName) {
        mShopName = shopName;
    }

    public String getItemId_tbs() {
        return mItemId_tbs;
    }

    public void setItemId_tbs(String itemId_tbs) {
        mItemId_tbs = itemId_tbs;
    }

    public String getItemNames() {
        return mItemNames;
    }

    public void setItemNames(String itemNames) {
        mItemNames = itemNames;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(String taxInfo) {
        this.taxInfo = taxInfo;
    }

    @Override
    public String toString() {
        return "TVBuyGoodsDisplayInfo{" +
                "TAG='" + TAG + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mTotalPrice='" + mTotalPrice + '\'' +
                ", mShopName='" + mShopName + '\'' +
                ", mItemId_tbs='" + mItemId_tbs + '\'' +
                ", mItemNames='" + mItemNames + '\'' +
                ", delivery='" + delivery + '\'' +
                ", quantity='" + quantity + '\'' +
                ", promotion='" + promotion + '\'' +
                ", price='" + price + '\'' +
                ", taxInfo='" + taxInfo + '\'' +
                '}';
    }
}
