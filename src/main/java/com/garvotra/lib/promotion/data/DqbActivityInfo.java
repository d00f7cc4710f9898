/*
 * Groups a Dqb venue's profile with two strings, a business statement and a coupon url; each field
 * is only stored and returned, with no checks.
 */
package com.garvotra.lib.promotion.data;

public class DqbActivityInfo {
    private DqbProfile profile;
    private String businessStatement;
    private String couponUrl;

    /**
     * Returns the held object itself, so changes made to it show here too.
     */
    public DqbProfile getProfile() {
        return profile;
    }

    public void setProfile(DqbProfile profile) {
        this.profile = profile;
    }

    public String getBusinessStatement() {
        return businessStatement;
    }

    public void setBusinessStatement(String businessStatement) {
        this.businessStatement = businessStatement;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

}
