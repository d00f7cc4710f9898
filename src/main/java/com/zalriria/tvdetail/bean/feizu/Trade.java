package com.zalriria.tvdetail.bean.feizu;

import java.io.Serializable;

/**
 * The trade part of a detail answer; a redirect url containing "trip" marks a Fliggy item.
 */
public class Trade implements Serializable {
    private String redirectUrl;
    private String buyEnable;
    private String cartEnable;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getBuyEnable() {
        return buyEnable;
    }

    public void setBuyEnable(String buyEnable) {
        this.buyEnable = buyEnable;
    }

    public String getCartEnable() {
        return cartEnable;
    }

    public void setCartEnable(String cartEnable) {
        this.cartEnable = cartEnable;
    }

}
