/*
 * Holds one benefit's texts as strings (title, amount, rule, start and end times and effective
 * days), each stored and returned by a plain getter and setter with no checks or conversion.
 */
package com.garvotra.lib.promotion.activity;

public class BenefitBean {
    private String title;
    private String amount;
    private String rule;
    private String effectiveTime;
    private String unEffectiveTime;
    /**
     * Kept as a string like the other fields; nothing here parses it into a number or checks it
     * against the two times.
     */
    private String effectiveDays;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getUnEffectiveTime() {
        return unEffectiveTime;
    }

    public void setUnEffectiveTime(String unEffectiveTime) {
        this.unEffectiveTime = unEffectiveTime;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

}
