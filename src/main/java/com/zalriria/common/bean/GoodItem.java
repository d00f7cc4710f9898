/*
 * Holds one goods card as text fields and two flags, each set through its accessors, plus a nested
 * Action that carries the card's tracking URLs. Besides storage, the static merge joins a newly
 * fetched list into a list already shown. It reads each card's itemIndex as a number through
 * index, puts newer cards at the head and older ones at the end with appendAtEnd. getTagNames is
 * the only accessor that does not return its field as stored.
 */
package com.zalriria.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品: one goods card of the lists (item, ztc/adc ad, gameTiger, banner), filled by CommonJsonResolver.
 */
public class GoodItem implements Serializable {
    /**
     * Prices, counts and ids are kept as the text of the answer and are never parsed here.
     */
    private String type;
    private String tid;
    private String title;
    private String picUrl;
    private String price;
    private String post;
    private String sku;
    private String uri;
    private String stdSkuSize;
    private String category;
    private String quantity;
    private String sold;
    private String goodsprice;
    private String saleprice;
    private String location;
    private String eurl;
    private String postfee;
    private String sell;
    private String ismall;
    private String sdkurl;
    private String redkey;
    private String gId;
    private String preDraw;
    private String preDrawGif;
    private String preDrawGifBackground;
    private String awardName;
    private String awardPic;
    private String drawType;
    private String activityCode;
    private String shopId;
    private String sellerId;
    private String appName;
    private String tagPicUrl;
    private String expandDetail;
    private String soldText;
    private String tagNames;
    private String nick;
    private String discount;
    private String report;
    /**
     * merge reads this as a long; lists are ordered newest first, so a higher number is a newer
     * card, and missing or non-numeric text counts as 0.
     */
    private String itemIndex;
    private String styleType;
    /**
     * Both flags are false until set, and every String field is null until set.
     */
    private boolean hasCoupon;
    /**
     * Null until setAction runs; created through a GoodItem because Action is an inner class.
     */
    private Action action;
    private boolean microDetail;

    /**
     * Merges a newer answer into a list sorted newest first by itemIndex: the leading items of
     * newItems above the list's newest index go to its head (in their order), items below its
     * oldest index go to its end. Returns how many went to the head.
     */
    public static int merge(List<GoodItem> list, List<GoodItem> newItems) {
        // With nothing to merge, the list is left as it is and 0 is returned, which also happens
        // when only the list is null.
        if (list == null || newItems == null || newItems.isEmpty()) {
            return 0;
        }
        // An empty list takes every new item as it comes, unsorted and unfiltered, and all of them
        // count as head items.
        if (list.isEmpty()) {
            list.addAll(newItems);
            return newItems.size();
        }
        // Both bounds are read once, before any insert, so cards added inside the loop do not move
        // them; placing cards this way relies on the list already being sorted newest first.
        long newest = index(list.get(0));
        long oldest = index(list.get(list.size() - 1));
        int toHead = 0;
        // Cards whose index lies within [oldest, newest], bounds included, are dropped as already
        // present. Example: list 10,9,8 with new 12,11,9,7 becomes 12,11,10,9,8,7 and 2 is
        // returned.
        for (GoodItem item : newItems) {
            long i = index(item);
            if (i > newest) {
                // toHead grows after each insert, so head cards keep their relative order from
                // newItems instead of reversing, and any card above newest goes here, wherever it
                // stands in newItems.
                list.add(toHead++, item);
            } else if (i < oldest) {
                // Older cards are appended in the order they are met, so newItems must list them
                // newest first for the list to stay sorted.
                appendAtEnd(list, item);
            }
        }
        // Only head insertions are counted; cards appended at the end are left out of the result.
        return toHead;
    }

    /**
     * The sort key for merge: itemIndex parsed as a decimal long.
     */
    private static long index(GoodItem item) {
        try {
            return Long.parseLong(item.getItemIndex());
        } catch (NumberFormatException e) {
            // Long.parseLong throws NumberFormatException for null, empty, non-numeric or
            // out-of-range text, so all of these sort as 0; with an oldest card at 0, only
            // negative indexes can be appended.
            return 0;
        }
    }

    /**
     * Puts the card first and shifts every existing card down one place; unlike merge it ignores
     * itemIndex.
     */
    public static void insertAtHead(List<GoodItem> list, GoodItem item) {
        list.add(0, item);
    }

    /**
     * Adds the card last without any ordering check; merge uses it for cards older than the list's
     * oldest.
     */
    public static void appendAtEnd(List<GoodItem> list, GoodItem item) {
        list.add(item);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getStdSkuSize() {
        return stdSkuSize;
    }

    public void setStdSkuSize(String stdSkuSize) {
        this.stdSkuSize = stdSkuSize;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getPostfee() {
        return postfee;
    }

    public void setPostfee(String postfee) {
        this.postfee = postfee;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getIsmall() {
        return ismall;
    }

    public void setIsmall(String ismall) {
        this.ismall = ismall;
    }

    public String getSdkurl() {
        return sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getRedkey() {
        return redkey;
    }

    public void setRedkey(String redkey) {
        this.redkey = redkey;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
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

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
    }

    public String getExpandDetail() {
        return expandDetail;
    }

    public void setExpandDetail(String expandDetail) {
        this.expandDetail = expandDetail;
    }

    public String getSoldText() {
        return soldText;
    }

    public void setSoldText(String soldText) {
        this.soldText = soldText;
    }

    /** The tags set as JSON text ("tagNames" of the answer), read as an array; null when none or unreadable. */
    public org.json.JSONArray getTagNames() {
        // A new JSONArray is parsed from the stored text on every call, so changes to the returned
        // array never reach the field; the setter takes the raw JSON string.
        try {
            return tagNames == null ? null : new org.json.JSONArray(tagNames);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String styleType) {
        this.styleType = styleType;
    }

    /**
     * The is prefix on a boolean makes bean tools see a property named hasCoupon.
     */
    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isMicroDetail() {
        return microDetail;
    }

    public void setMicroDetail(boolean microDetail) {
        this.microDetail = microDetail;
    }

    /**
     * The ad tracking URLs of an item (material, view, complete, click).
     */
    public class Action implements Serializable {
        /**
         * Each URL stays null until its setter runs. Action is not static, so an instance is made
         * through an item (item.new Action()) and holds a reference to that item, which Java
         * serialization writes out along with it.
         */
        private String material;
        private String view;
        private String complete;
        private String click;

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }
    }
}
