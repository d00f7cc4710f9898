/*
 * A plain holder for postage text and its route, filled from the answer. Nothing is parsed or
 * checked, and absent values stay null.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * Postage and the destination it is quoted for.
 */
public class DeliveryBean implements Serializable {
    /**
     * Text as shown, not a number, so it may already include a currency mark or wording.
     */
    private String postage;
    private String to;
    private String from;
    private String areaId;

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

}
