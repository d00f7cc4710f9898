/*
 * A Serializable bean for one timeline entry that only stores values through getters and setters.
 * The times are kept as strings, so any code that compares them with a play position must parse
 * them first.
 */
package com.yunos.tvbuyview.model;

import java.util.List;
import java.io.Serializable;

/**
 * One entry of a programme's goods timeline: the query or item id to show between startTime and endTime (seconds).
 */
public class TimeLine implements Serializable {
    /**
     * The query text of the entry, kept beside id; either one may be null.
     */
    private String q;
    private String id;
    private String categories;
    /**
     * Null until it is set; nothing here makes an empty list in its place.
     */
    private List<String> actorName;
    private String startTime;
    private String endTime;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public List<String> getActorName() {
        return actorName;
    }

    public void setActorName(List<String> actorName) {
        this.actorName = actorName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
