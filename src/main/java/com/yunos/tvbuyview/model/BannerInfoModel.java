/*
 * A Serializable bean for one banner, so it can travel inside a Bundle or Intent extra; it only
 * stores values through getters and setters and checks nothing. Any field not set stays null (or
 * false for success).
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * A banner handed to the host (getBusinessByActivityCodes): its picture, business uri and activity code.
 */
public class BannerInfoModel implements Serializable {
    /**
     * id, businessId and activityCode are three separate strings; the code here never derives one
     * from another.
     */
    private String id;
    private String imageUrl;
    private String businessId;
    private String title;
    private String type;
    private String activityCode;
    /**
     * Kept on each banner on its own and read through isSuccess; false until setSuccess is called.
     */
    private boolean success;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
