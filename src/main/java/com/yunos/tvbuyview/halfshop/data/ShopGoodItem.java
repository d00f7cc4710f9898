/*
 * Holds one recommended item of the shop page as plain fields read and written through getters and
 * setters. convert copies the fields that a GoodItem holds onto a new GoodItem. The tags, the
 * report data and the rank icon are not copied by convert; they are read only from this bean.
 */
package com.yunos.tvbuyview.halfshop.data;

import com.zalriria.common.bean.GoodItem;

import java.util.List;

/**
 * One recommended item of the shop page (getMiniPage's suggestList, newList and defaultList,
 * read with fastjson); iconURl is the rank icon that the list sets on the first new items.
 */
public class ShopGoodItem {
    /**
     * Becomes the GoodItem's tid in convert.
     */
    private String itemId;
    private String title;
    private String pictureUrl;
    private String displayStrPrice;
    private String totalSold;
    private List<String> tags;
    private String reportData;
    private String sellerId;
    private String shopId;
    /**
     * Stays null on items that the list does not mark with a rank icon.
     */
    private String iconURl;

    /**
     * The goods-list item that opens this item's detail.
     */
    public static GoodItem convert(ShopGoodItem item) {
        // item must not be null: each field is read through its getter. A new GoodItem is built on
        // every call.
        GoodItem goodItem = new GoodItem();
        goodItem.setTid(item.getItemId());
        goodItem.setTitle(item.getTitle());
        goodItem.setPicUrl(item.getPictureUrl());
        // The display string is passed to setPrice as it is, with no parsing into a number here.
        goodItem.setPrice(item.getDisplayStrPrice());
        goodItem.setSold(item.getTotalSold());
        goodItem.setSellerId(item.getSellerId());
        goodItem.setShopId(item.getShopId());
        return goodItem;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDisplayStrPrice() {
        return displayStrPrice;
    }

    public void setDisplayStrPrice(String displayStrPrice) {
        this.displayStrPrice = displayStrPrice;
    }

    public String getTotalSold() {
        return totalSold;
    }

    public void setTotalSold(String totalSold) {
        this.totalSold = totalSold;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getIconURl() {
        return iconURl;
    }

    public void setIconURl(String iconURl) {
        this.iconURl = iconURl;
    }
}
