/*
 * Holds display switches for the short-video screen as strings. Four of them are filled by
 * fastjson from response keys whose names differ from the field names. The three switches without
 * JSON names start as "true". The two boolean readers treat "true" in any letter case as on and
 * anything else, including null, as off.
 */
package com.zalriria.tvshortvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ShortVideoConfig {
    /**
     * JSON key "anchor" fills showIcon and key "channelList" fills showLeftDialog, so search by
     * key, not by field name.
     */
    @JSONField(name = "anchor")
    public String showIcon;
    @JSONField(name = "channelList")
    public String showLeftDialog;
    //商品卡片
    @JSONField(name = "itemCard")
    public String showItemCard;
    //商品详情
    @JSONField(name = "itemDetail")
    public String showItemDetail;
    public String showSwitchHint = "true";
    public String willRequestFocus = "true";
    //短视频标题开关
    public String showVideoTitle = "true";

    public ShortVideoConfig() {
    }

    /**
     * Sets only the four JSON-mapped switches. The three defaulted switches keep "true".
     */
    public ShortVideoConfig(String showIcon, String showLeftDialog, String showItemCard, String showItemDetail) {
        this.showItemDetail = showItemDetail;
        this.showLeftDialog = showLeftDialog;
        this.showIcon = showIcon;
        this.showItemCard = showItemCard;
    }

    public boolean isShowVideoTitle() {
        return "true".equalsIgnoreCase(showVideoTitle);
    }

    public void setShowVideoTitle(String showVideoTitle) {
        this.showVideoTitle = showVideoTitle;
    }

    public void setShowSwitchHint(String showSwitchHint) {
        this.showSwitchHint = showSwitchHint;
    }

    public void setWillRequestFocus(String willRequestFocus) {
        this.willRequestFocus = willRequestFocus;
    }

    public boolean focusableInFullScreen() {
        return "true".equalsIgnoreCase(willRequestFocus);
    }

    /**
     * Prints only the four JSON-mapped switches, leaving out the three defaulted ones.
     */
    @Override
    public String toString() {
        return "ShortVideoConfig{" +
                "showIcon='" + showIcon + '\'' +
                ", showLeftDialog='" + showLeftDialog + '\'' +
                ", showItemCard='" + showItemCard + '\'' +
                ", showItemDetail='" + showItemDetail + '\'' +
                '}';
    }
}
