/*
 * Holds an item's trade actions: buy and cart enable flags, button texts, buy and redirect URLs,
 * untyped buy parameters and a hint banner. The flags are strings rather than booleans, so callers
 * decide what counts as enabled by comparing text. Nested CartParam and HintBannerBean are
 * Serializable like the outer class.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TradeBean implements Serializable  {

    private String buyEnable;
    /**
     * A raw fastjson JSONObject, so buy parameters of any shape pass through without a typed
     * model.
     */
    private JSONObject buyParam;
    private String buyText;
    private String buyUrl;
    private String cartEnable;
    /**
     * Typed as CartParam, which declares no fields, so this holds no cart data beyond whether it
     * was set.
     */
    private CartParam cartParam;
    private String subBuyText;
    private HintBannerBean hintBanner;

    private String redirectUrl;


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

    public String getBuyText() {
        return buyText;
    }

    public void setBuyText(String buyText) {
        this.buyText = buyText;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyParam(JSONObject buyParam) {
        this.buyParam = buyParam;
    }

    public JSONObject getBuyParam() {
        return buyParam;
    }

    public String getSubBuyText() {
        return subBuyText;
    }

    public CartParam getCartParam() {
        return cartParam;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setCartParam(CartParam cartParam) {
        this.cartParam = cartParam;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setSubBuyText(String subBuyText) {
        this.subBuyText = subBuyText;
    }

    public HintBannerBean getHintBanner() {
        return hintBanner;
    }

    public void setHintBanner(HintBannerBean hintBanner) {
        this.hintBanner = hintBanner;
    }

    /**
     * Declares no fields, so a bound instance carries nothing but its presence.
     */
    public static class CartParam implements Serializable {
    }

    /**
     * Carries only the banner text; it is null unless set.
     */
    public static class HintBannerBean implements Serializable{

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
