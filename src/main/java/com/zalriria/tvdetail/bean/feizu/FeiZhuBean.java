/*
 * Holds a Fliggy item's display values, all as text, through plain getters and setters. Prices and
 * sold count are not parsed, so formatting them is left to whatever shows them. Parts missing from
 * the answer stay null.
 */
package com.zalriria.tvdetail.bean.feizu;

import java.util.List;
import java.io.Serializable;

/**
 * A Fliggy item as read from mtop.trip.traveldetailskip.detail.get: prices, monthly sales, button texts and services.
 */
public class FeiZhuBean implements Serializable {
    private String newPrice;
    private String oldPrice;
    /**
     * The monthly sales count as the server words it, not a number.
     */
    private String soldCount;
    private String buyText;
    private String cartText;
    /**
     * Plain strings, unlike the titled cells of Services.
     */
    private List<String> service;

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(String soldCount) {
        this.soldCount = soldCount;
    }

    public String getBuyText() {
        return buyText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public String getCartText() {
        return cartText;
    }

    public void setCartText(String cartText) {
        this.cartText = cartText;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

}
