/*
 * Holds the createOrder answer's fields. Only bizOrderId has a getter, and the rest are written
 * through setters.
 */
package com.zalriria.trade.bean;

/**
 * The createOrder answer: bizOrderId may hold several order ids joined by commas.
 */
public class CreateOrderResult {

    /**
     * Splitting on commas gives each order id, e.g. "11,12" yields two orders, 11 and 12.
     */
    private String bizOrderId;
    private String alipayOrderId;
    private String buyerNumId;
    private String nextUrl;
    private String secrityPay;
    private long time;
    private String orderKey;
    /**
     * Defaults to false until setSimplePay is called.
     */
    private boolean simplePay;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public void setAlipayOrderId(String alipayOrderId) {
        this.alipayOrderId = alipayOrderId;
    }

    public void setBuyerNumId(String buyerNumId) {
        this.buyerNumId = buyerNumId;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setSecrityPay(String secrityPay) {
        this.secrityPay = secrityPay;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public void setSimplePay(boolean simplePay) {
        this.simplePay = simplePay;
    }
}
