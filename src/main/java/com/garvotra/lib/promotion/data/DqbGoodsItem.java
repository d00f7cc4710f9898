/*
 * Holds one goods entry as plain mutable state: each field is written through its setter and read
 * back through its getter, and no logic ties fields together. Most String getters turn a null
 * field into an empty string, and each List getter turns a null field into a new empty list, so
 * callers of those need no null checks. getItemId, getSellerId, getShopId and getMissionType
 * return the field unchanged and may yield null. Setters store the given value or list reference
 * as is, with no copying or validation.
 */
package com.garvotra.lib.promotion.data;

import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;

import java.util.ArrayList;
import java.util.List;

public class DqbGoodsItem {
    private String title;
    private String itemId;
    private String pictureUrl;
    private String totalSold;
    private String totalSoldText;
    private String auctionStatus;
    private String sellerId;
    private String sellerNick;
    private String quantity;
    private String isTmall;
    private String isFreePost;
    private String sellerType;
    private String displayPrice;
    private String displayStrPrice;
    private String shopId;
    private String shopTitle;
    private String categoryId;
    private String auctionTag;
    /**
     * Stored by reference, because setItemImages keeps the caller's list itself. Later changes to
     * that list show through getItemImages.
     */
    private List<String> itemImages;
    /**
     * This is a primitive, so a new instance starts at false rather than null.
     */
    private boolean isFinishTask;
    private String missionType;
    private String eurl;
    private String sdkurl;
    private String titleTagPicUrl;
    /**
     * tagNames and zalririaTag share an element type but are separate fields with separate
     * accessors. Setting one leaves the other untouched.
     */
    private List<ZalriRiaTagItemMO> tagNames;
    private List<ZalriRiaTagItemMO> zalririaTag;
    private String report;

    /**
     * Unlike most getters here, this returns the field as stored, so a missing id reaches the
     * caller as null.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Null becomes an empty string, so callers cannot tell an unset title from one set to the
     * empty string.
     */
    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return pictureUrl==null?"":pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTotalSold() {
        return totalSold==null?"":totalSold;
    }

    public void setTotalSold(String totalSold) {
        this.totalSold = totalSold;
    }

    public String getTotalSoldText() {
        return totalSoldText==null?"":totalSoldText;
    }

    public void setTotalSoldText(String totalSoldText) {
        this.totalSoldText = totalSoldText;
    }

    public String getAuctionStatus() {
        return auctionStatus==null?"":auctionStatus;
    }

    public void setAuctionStatus(String auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    /**
     * Returns the raw field, so null passes through, unlike getSellerNick below.
     */
    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerNick() {
        return sellerNick==null?"":sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getIsTmall() {
        return isTmall==null?"":isTmall;
    }

    public void setIsTmall(String isTmall) {
        this.isTmall = isTmall;
    }

    public String getIsFreePost() {
        return isFreePost==null?"":isFreePost;
    }

    public void setIsFreePost(String isFreePost) {
        this.isFreePost = isFreePost;
    }

    public String getSellerType() {
        return sellerType==null?"":sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }

    public String getQuantity() {
        return quantity==null?"":quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDisplayPrice() {
        return displayPrice==null?"":displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getDisplayStrPrice() {
        return displayStrPrice==null?"":displayStrPrice;
    }

    public void setDisplayStrPrice(String displayStrPrice) {
        this.displayStrPrice = displayStrPrice;
    }

    /**
     * Returns the raw field, which may be null. getShopTitle, by contrast, substitutes an empty
     * string.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopTitle() {
        return shopTitle==null?"":shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getCategoryId() {
        return categoryId==null?"":categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAuctionTag() {
        return auctionTag==null?"":auctionTag;
    }

    public void setAuctionTag(String auctionTag) {
        this.auctionTag = auctionTag;
    }

    /**
     * On null this returns a fresh empty ArrayList that is not stored, so adding to it does not
     * change this object. Example: with itemImages null, getItemImages().add(x) followed by
     * getItemImages() still gives an empty list, so call setItemImages to attach a list.
     */
    public List<String> getItemImages() {
        return itemImages==null?new ArrayList<>():itemImages;
    }

    public void setItemImages(List<String> itemImages) {
        this.itemImages = itemImages;
    }

    /**
     * Returns the raw field and may yield null, so callers comparing it need to guard for that.
     */
    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getEurl() {
        return eurl==null?"":eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getSdkurl() {
        return sdkurl==null?"":sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getTitleTagPicUrl() {
        return titleTagPicUrl==null?"":titleTagPicUrl;
    }

    public void setTitleTagPicUrl(String titleTagPicUrl) {
        this.titleTagPicUrl = titleTagPicUrl;
    }

    /**
     * Null is handled the same way as in getItemImages: each call makes a new unstored empty list.
     * Two calls on a null field therefore return two distinct lists.
     */
    public List<ZalriRiaTagItemMO> getTagNames() {
        return tagNames==null?new ArrayList<>():tagNames;
    }

    public void setTagNames(List<ZalriRiaTagItemMO> tagNames) {
        this.tagNames = tagNames;
    }

    public List<ZalriRiaTagItemMO> getZalririaTag() {
        return zalririaTag==null?new ArrayList<>():zalririaTag;
    }

    public void setZalririaTag(List<ZalriRiaTagItemMO> zalririaTag) {
        this.zalririaTag = zalririaTag;
    }

    public String getReport() {
        return report==null?"":report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * These are bean-style boolean accessors: the field is isFinishTask, but the property pair is
     * isFinishTask() and setFinishTask(boolean).
     */
    public boolean isFinishTask() {
        return isFinishTask;
    }

    public void setFinishTask(boolean finishTask) {
        isFinishTask = finishTask;
    }
}
