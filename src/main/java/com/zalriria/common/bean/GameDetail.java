/*
 * Holds the strings that describe one game screen: rule text, skins for the game, win, unlucky,
 * reconfirm and ztc views, a safe code, a title, three focus and unfocus button pairs, and a list
 * of ListBean entries. Each property has a plain getter and setter with no checks or defaults, so
 * any value reads as null until it is set. Gson, which GsonUtil wraps, matches JSON keys to field
 * names, and no annotation renames these fields, so renaming a field changes the key it reads.
 */
package com.zalriria.common.bean;

import java.util.List;

public class GameDetail {

    /**
     * Rule and ruleInfo are two separate strings; neither is derived from the other.
     */
    private String rule;
    private String ruleInfo;
    private String gameSkin;
    private String winTitle;
    private String winSkin;
    private String unluckySkin;
    private String reconfirmSkin;
    private String safeCode;
    private String ztcSkin;
    /**
     * Each button comes as a Focus and an Unfocus string, and the lottery, big and small buttons
     * follow the same pattern.
     */
    private String lotteryButtonFocus;
    private String lotteryButtonUnfocus;
    private String bigButtonFocus;
    private String bigButtonUnfocus;
    private String smallButtonFocus;
    private String smallButtonUnfocus;
    private String title;
    /**
     * Entries keep the order given; the field is null, not an empty list, when never set.
     */
    private List<ListBean> list;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Stored and returned as given; nothing here checks or transforms the safe code.
     */
    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getGameSkin() {
        return gameSkin;
    }

    public void setGameSkin(String gameSkin) {
        this.gameSkin = gameSkin;
    }

    public String getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(String ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    public String getReconfirmSkin() {
        return reconfirmSkin;
    }

    public void setReconfirmSkin(String reconfirmSkin) {
        this.reconfirmSkin = reconfirmSkin;
    }

    public String getZtcSkin() {
        return ztcSkin;
    }

    public void setZtcSkin(String ztcSkin) {
        this.ztcSkin = ztcSkin;
    }

    public String getWinSkin() {
        return winSkin;
    }

    public void setWinSkin(String winSkin) {
        this.winSkin = winSkin;
    }

    public String getWinTitle() {
        return winTitle;
    }

    public void setWinTitle(String winTitle) {
        this.winTitle = winTitle;
    }

    public String getUnluckySkin() {
        return unluckySkin;
    }

    public void setUnluckySkin(String unluckySkin) {
        this.unluckySkin = unluckySkin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLotteryButtonFocus() {
        return lotteryButtonFocus;
    }

    public void setLotteryButtonFocus(String lotteryButtonFocus) {
        this.lotteryButtonFocus = lotteryButtonFocus;
    }

    public String getLotteryButtonUnfocus() {
        return lotteryButtonUnfocus;
    }

    public void setLotteryButtonUnfocus(String lotteryButtonUnfocus) {
        this.lotteryButtonUnfocus = lotteryButtonUnfocus;
    }

    public String getBigButtonFocus() {
        return bigButtonFocus;
    }

    public void setBigButtonFocus(String bigButtonFocus) {
        this.bigButtonFocus = bigButtonFocus;
    }

    public String getBigButtonUnfocus() {
        return bigButtonUnfocus;
    }

    public void setBigButtonUnfocus(String bigButtonUnfocus) {
        this.bigButtonUnfocus = bigButtonUnfocus;
    }

    public String getSmallButtonFocus() {
        return smallButtonFocus;
    }

    public void setSmallButtonFocus(String smallButtonFocus) {
        this.smallButtonFocus = smallButtonFocus;
    }

    public String getSmallButtonUnfocus() {
        return smallButtonUnfocus;
    }

    public void setSmallButtonUnfocus(String smallButtonUnfocus) {
        this.smallButtonUnfocus = smallButtonUnfocus;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show in this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference; later edits the caller makes to that list show here
     * too.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One list entry of four strings, type, message, tips and url, each null until set.
     */
    public static class ListBean {
        private String type;
        private String message;
        private String tips;
        private String url;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
