/*
 * Carries one item's data as sixteen String fields, with a plain getter and setter for each and no
 * checks, so unset values read as null. It implements Serializable, so an instance can be written
 * with Java serialization. No serialVersionUID is declared, so the default one is derived from the
 * class's structure and changes when fields are added, removed or renamed.
 */
package com.zalriria.common.bean;

import java.io.Serializable;

/**
 * 主推款（已转站内）
 */
public class ZTCItem implements Serializable {

    private String redkey;
    private String ismall;
    private String tid;
    private String title;
    private String post;
    private String sold;
    /**
     * Numeric-looking values such as price, sold and discount are kept as strings; nothing here
     * parses or formats them, so callers convert them and handle bad text themselves.
     */
    private String price;
    private String discount;
    private String location;
    private String sku;
    private String type;
    private String eurl;
    /**
     * sdkurl, eurl and tbgoodslink are independent strings; no method here picks among them.
     */
    private String sdkurl;
    private String tbgoodslink;
    private String stdSkuSize;
    /**
     * itemId and tid are separate fields; neither getter falls back to the other when one is null.
     */
    private String itemId;

    public String getRedkey() {
        return redkey;
    }

    public void setRedkey(String redkey) {
        this.redkey = redkey;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSdkurl() {
        return sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getIsmall() {
        return ismall;
    }

    public void setIsmall(String ismall) {
        this.ismall = ismall;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getStdSkuSize() {
        return stdSkuSize;
    }

    public void setStdSkuSize(String stdSkuSize) {
        this.stdSkuSize = stdSkuSize;
    }

    public String getTbgoodslink() {
        return tbgoodslink;
    }

    public void setTbgoodslink(String tbgoodslink) {
        this.tbgoodslink = tbgoodslink;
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

    /**
     * Lists twelve of the sixteen fields, each in single quotes; redkey, tid, sdkurl and itemId
     * are left out, so two items that differ only in those print alike.
     */
    @Override
    public String toString() {
        return "ZTCItem{" +
                "discount='" + discount + '\'' +
                ", eurl='" + eurl + '\'' +
                ", ismall='" + ismall + '\'' +
                ", location='" + location + '\'' +
                ", post='" + post + '\'' +
                ", price='" + price + '\'' +
                ", sku='" + sku + '\'' +
                ", sold='" + sold + '\'' +
                ", stdSkuSize='" + stdSkuSize + '\'' +
                ", tbgoodslink='" + tbgoodslink + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
