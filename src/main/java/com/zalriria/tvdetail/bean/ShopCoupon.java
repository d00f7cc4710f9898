/*
 * Carries one coupon's fields through plain getters and setters, with no checks or conversion.
 * Amounts and times stay as the server's text. An unset type reads as 0, so a coupon with no type
 * reported falls into the 0 kind.
 */
package com.zalriria.tvdetail.bean;

import java.io.Serializable;

/**
 * One shop coupon (mtop.shop.querybuyerbonus): amount, threshold, validity and its activity id; type 1 and 0 tell the two kinds apart.
 */
public class ShopCoupon implements Serializable {
    private String activityId;
    private String desc;
    /**
     * Kept as text, not a number. Any arithmetic on it needs a parse that can fail.
     */
    private String discountFee;
    /**
     * The spending threshold as text, paired with discountFee.
     */
    private String startFee;
    private String validTime;
    private String endTime;
    /**
     * A primitive int, so it cannot be null. It is 0 until set.
     */
    private int type;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getStartFee() {
        return startFee;
    }

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
