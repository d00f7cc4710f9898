/*
 * Wraps one DetailPanelData together with the Source that asked for it. It gives the view layer
 * read-only access to the panel fields. Each getter checks for a missing panel, so a failed
 * resolve still answers. The shop-type helpers build a coloured tag for the title and a matching
 * icon from getDetailShopType(). Callers should read checkResult() first, because the other
 * getters cannot tell missing data from a failed resolve.
 */
package com.zalriria.tvdetail.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import java.io.Serializable;
import java.util.List;

/**
 * The resolved detail of one item with the source that asked for it. Every getter is null-safe:
 * without panel data it answers null, false or the NORMAL types.
 */
public class DetailDataCenter implements Serializable {
    /**
     * May be null. Every method below tests it before reading a field.
     */
    private final DetailPanelData detailPanelData;
    private final Source source;

    public DetailDataCenter(DetailPanelData detailPanelData, Source source) {
        this.detailPanelData = detailPanelData;
        this.source = source;
    }

    public DetailPanelData getDetailPanelData() {
        return detailPanelData;
    }

    public Source getSource() {
        return source;
    }

    /**
     * A missing panel and a missing resolveResult both count as RESOLVE_ERROR. So a caller never
     * gets null here.
     */
    public ResolveResult checkResult() {
        return detailPanelData == null || detailPanelData.resolveResult == null
                ? ResolveResult.RESOLVE_ERROR : detailPanelData.resolveResult;
    }

    /**
     * The detail answer the data was resolved from (the v6 answer is turned into this form by
     * TaoBaoDetailV6Resolve); null when there is none.
     */
    public TBOpenDetailResult getTBDetailResult() {
        return detailPanelData == null ? null : detailPanelData.tbDetailResult;
    }

    /**
     * Returns the same object as getTBDetailResult(). There is no separate v6 field to read.
     */
    public TBOpenDetailResult getTBDetailResultV6() {
        return getTBDetailResult();
    }

    /**
     * Falls back to NORMAL, so callers can switch on the result without a null check.
     */
    public DetailModleType getDetailModleType() {
        return detailPanelData == null || detailPanelData.detailModleType == null
                ? DetailModleType.NORMAL : detailPanelData.detailModleType;
    }

    public DetailShopType getDetailShopType() {
        return detailPanelData == null || detailPanelData.detailShopType == null
                ? DetailShopType.NORMAL : detailPanelData.detailShopType;
    }

    /**
     * Only the exact string "true" counts. "True", "1" and null all give false.
     */
    public boolean isSupportAddCart() {
        return detailPanelData != null && "true".equals(detailPanelData.isSupportAddCart);
    }

    public boolean isSupportBuy() {
        return detailPanelData != null && "true".equals(detailPanelData.isSupportBuy);
    }

    public boolean hasCoupon() {
        return detailPanelData != null && detailPanelData.hasCoupon;
    }

    public String getItemId() {
        return detailPanelData == null ? null : detailPanelData.itemId;
    }

    public String getItemName() {
        return detailPanelData == null ? null : detailPanelData.goodTitle;
    }

    public String getShopId() {
        return detailPanelData == null ? null : detailPanelData.shopId;
    }

    public String getSellerId() {
        return detailPanelData == null ? null : detailPanelData.sellerId;
    }

    public String getNowPrice() {
        return detailPanelData == null ? null : detailPanelData.nowPrice;
    }

    public String getOldPrice() {
        return detailPanelData == null ? null : detailPanelData.oldPrice;
    }

    public String getSoldNum() {
        return detailPanelData == null ? null : detailPanelData.soldNum;
    }

    public List<String> getGoodsImages() {
        return detailPanelData == null ? null : detailPanelData.goodsImages;
    }

    public String getBuyText() {
        return detailPanelData == null ? null : detailPanelData.buyText;
    }

    public String getStatus() {
        return detailPanelData == null ? null : detailPanelData.status;
    }

    public String getTypeTime() {
        return detailPanelData == null ? null : detailPanelData.typeTime;
    }

    public String getDepositText() {
        return detailPanelData == null ? null : detailPanelData.depositText;
    }

    public String getDeliverGoods() {
        return detailPanelData == null ? null : detailPanelData.deliverGoods;
    }

    public String getLastPriceTip() {
        return detailPanelData == null ? null : detailPanelData.lastPriceTip;
    }

    public String getPostage() {
        return detailPanelData == null ? null : detailPanelData.postage;
    }

    public String getTax() {
        return detailPanelData == null ? null : detailPanelData.tax;
    }

    public String getWeight() {
        return detailPanelData == null ? null : detailPanelData.weight;
    }

    public List<String> getServices() {
        return detailPanelData == null ? null : detailPanelData.services;
    }

    public String getSalesPromotionTitleText() {
        return detailPanelData == null ? null : detailPanelData.salesPromotionIconText;
    }

    /**
     * The promotion lines joined by "；", or null when there are none.
     */
    public String getSalesPromotionContents() {
        // An empty list gives null, not "". Callers can then test one value for "nothing to show".
        if (detailPanelData == null || detailPanelData.salesPromotionContent == null
                || detailPanelData.salesPromotionContent.isEmpty()) {
            return null;
        }
        return TextUtils.join("；", detailPanelData.salesPromotionContent);
    }

    public String getCouponIcon() {
        return detailPanelData == null ? null : detailPanelData.couponIcon;
    }

    public String getCouponText() {
        return detailPanelData == null ? null : detailPanelData.couponText;
    }

    public List<Services.ServicesData.ServicesCells> getFeizhuServices() {
        return detailPanelData == null ? null : detailPanelData.feizhuServices;
    }

    public String getFlayerTitle() {
        return detailPanelData == null ? null : detailPanelData.flayerTitle;
    }

    public String getMileageTitle() {
        return detailPanelData == null ? null : detailPanelData.mileageTitle;
    }

    public String getRightDesc() {
        return detailPanelData == null ? null : detailPanelData.rightDesc;
    }

    public SpannableString getShopName(Context context) {
        String name = detailPanelData == null ? null : detailPanelData.shopName;
        // Null and empty names both give null, not an empty span.
        return TextUtils.isEmpty(name) ? null : new SpannableString(name);
    }

    public SpannableString getGoodTitle(Context context) {
        // A textSize of 0 leaves the tag at the text's own size.
        return getShopTagAndTitle(context, getItemName(), 0);
    }

    /**
     * The title behind a tag naming the shop type (天猫, 飞猪, ...); a normal shop gets no tag.
     * textSize (px) sizes the tag when it is above 0.
     */
    public SpannableString getShopTagAndTitle(Context context, String title, int textSize) {
        String tag = shopTag(getDetailShopType());
        // A null title becomes "". A tagged shop then still shows the tag on its own.
        String text = title == null ? "" : title;
        if (tag == null) {
            return new SpannableString(text);
        }
        // For tag "天猫" the text is " 天猫 title" and end is 4. The spans cover [0, 3): the leading
        // space and the two tag characters. The space at index 3 stays plain to separate the tag
        // from the title.
        SpannableString span = new SpannableString(" " + tag + " " + text);
        int end = tag.length() + 2;
        span.setSpan(new BackgroundColorSpan(shopColor(getDetailShopType())), 0, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSize > 0) {
            span.setSpan(new AbsoluteSizeSpan(textSize), 0, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * A solid mark in the shop type's colour, or null for a normal shop.
     */
    public Drawable getShopTypeIcon(Context context) {
        // Uses the same null test as the title tag, so the icon and the tag appear for the same
        // shop types.
        return shopTag(getDetailShopType()) == null ? null : new ColorDrawable(shopColor(getDetailShopType()));
    }

    /**
     * getDetailShopType() never returns null, and that matters here because a switch on a null
     * enum throws. NORMAL, and any type with no case, maps to null, which callers read as "no
     * tag".
     */
    private static String shopTag(DetailShopType type) {
        switch (type) {
            case TMALL: return "天猫";
            case TIANMAOGUOJI: return "天猫国际";
            case SUPERMARKET: return "天猫超市";
            case FEIZHU: return "飞猪";
            case ALIHEALTH: return "阿里健康";
            case XINXUAN: return "天猫新选";
            default: return null;
        }
    }

    private static int shopColor(DetailShopType type) {
        // Both values have alpha 0xFF, so the mark is opaque. FEIZHU gets one colour and every
        // other tagged type shares the second.
        return type == DetailShopType.FEIZHU ? 0xFFFFA500 : 0xFFFF0036;
    }
}
