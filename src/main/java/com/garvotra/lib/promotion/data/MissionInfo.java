/*
 * Plain holder for one mission's state: ids, the user action, the visit time, whether it can be
 * joined or is completed, today's progress and a report object. Getters for activityId,
 * userAction, todayDone and todayTotal turn null into an empty string, while missionId, visitTime
 * and report come back as stored and can be null.
 */
package com.garvotra.lib.promotion.data;

import org.json.JSONObject;

public class MissionInfo {

    private String activityId;
    private String missionId;
    private String userAction;
    private String visitTime;
    private boolean joinAble;
    private String todayDone;
    /**
     * Today's done and total counts are kept as strings, so a caller has to parse them before
     * doing any arithmetic.
     */
    private String  todayTotal;
    private JSONObject report;
    private boolean isCompleted;

    public String getActivityId() {
        return activityId == null ? "" : activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getUserAction() {
        return userAction == null ? "" : userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public boolean getJoinAble() {
        return joinAble;
    }

    public void setJoinAble(boolean joinAble) {
        this.joinAble = joinAble;
    }

    public String getTodayDone() {
        return todayDone == null ? "" : todayDone;
    }

    public void setTodayDone(String todayDone) {
        this.todayDone = todayDone;
    }

    public String getTodayTotal() {
        return todayTotal == null ? "" : todayTotal;
    }

    public void setTodayTotal(String todayTotal) {
        this.todayTotal = todayTotal;
    }

    /**
     * Returns the stored JSONObject itself, so changes a caller makes to it show up here.
     */
    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean completed) {
        isCompleted = completed;
    }
}
