/*
 * A Serializable bean for one welfare tile, so it can travel inside a Bundle or Intent extra.
 * Every value is kept as a String, type and drawType included, so any code that reads them
 * compares strings, not numbers or enums. The class only stores values through getters and setters
 * and checks nothing; a field that was never set stays null.
 */
package com.yunos.tvbuyview.model;

import java.io.Serializable;

/**
 * The welfare (pre-draw game) tile of a goods list: its pictures, texts, uri and draw type.
 */
public class PreGameModel implements Serializable {
    /**
     * id and fkid are kept as two separate strings; nothing here links one to the other.
     */
    private String id;
    private String fkid;
    private String type;
    private String uri;
    private String picUrl;
    private String title;
    private String awardName;
    private String awardPic;
    /**
     * preDraw and the three preDrawGif fields are independent strings; setting one changes none of
     * the others.
     */
    private String preDraw;
    private String preDrawGif;
    private String preDrawGifBackground;
    /**
     * Stored next to preDrawGifBackground, not in its place, so both values can be present at
     * once.
     */
    private String preDrawGifBackgroundV2;
    /**
     * A plain string with no fixed set of values in this class.
     */
    private String drawType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFkid() {
        return fkid;
    }

    public void setFkid(String fkid) {
        this.fkid = fkid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public void setAwardPic(String awardPic) {
        this.awardPic = awardPic;
    }

    public String getPreDraw() {
        return preDraw;
    }

    public void setPreDraw(String preDraw) {
        this.preDraw = preDraw;
    }

    public String getPreDrawGif() {
        return preDrawGif;
    }

    public void setPreDrawGif(String preDrawGif) {
        this.preDrawGif = preDrawGif;
    }

    public String getPreDrawGifBackground() {
        return preDrawGifBackground;
    }

    public void setPreDrawGifBackground(String preDrawGifBackground) {
        this.preDrawGifBackground = preDrawGifBackground;
    }

    public String getPreDrawGifBackgroundV2() {
        return preDrawGifBackgroundV2;
    }

    public void setPreDrawGifBackgroundV2(String preDrawGifBackgroundV2) {
        this.preDrawGifBackgroundV2 = preDrawGifBackgroundV2;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

}
