/*
 * Holds the values the detail panel displays, filled field by field from a detail answer and read
 * through DetailDataCenter. All fields are public and mutable, with no checks. Any field left
 * unset stays null, except the two type fields and hasCoupon.
 */
package com.zalriria.tvdetail.bean;

import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;

import java.io.Serializable;
import java.util.List;

/**
 * What the detail panel shows, as the resolves fill it from a detail answer. Trade switches are
 * kept as the server's strings ("true"/"false").
 */
public class DetailPanelData implements Serializable {
    public TBOpenDetailResult tbDetailResult;
    public ResolveResult resolveResult;
    /**
     * Both type fields default to NORMAL. A resolve that never sets them therefore reads as a
     * normal shop and a normal layout.
     */
    public DetailShopType detailShopType = DetailShopType.NORMAL;
    public DetailModleType detailModleType = DetailModleType.NORMAL;

    public String itemId;
    public String goodTitle;
    public List<String> goodsImages;
    public String soldNum;

    public String shopId;
    public String shopName;
    public String shopType;
    public String sellerNick;
    public String sellerType;
    public String sellerId;

    public String nowPrice;
    public String nowPriceTitle;
    public String oldPrice;
    public String oldPriceLineThrough;
    public String oldPriceTitle;
    public String presellPrice;
    public String presellPriceTitle;
    public String depositPriceDesc;

    public String salesPromotionTitle;
    public String salesPromotionIconText;
    public List<String> salesPromotionContent;
    /**
     * A real boolean, unlike the trade switches below. It defaults to false when the answer
     * carries no coupon flag.
     */
    public boolean hasCoupon;
    public String couponIcon;
    public String couponText;

    /**
     * DetailDataCenter counts these as true only when they hold exactly "true".
     */
    public String isSupportAddCart;
    public String isSupportBuy;
    public String buyText;
    public String cartText;

    public String postage;
    public String tax;
    public String weight;
    public List<String> services;

    public String status;
    public String typeTime;
    public String depositText;
    public String deliverGoods;
    public String lastPriceTip;
    public String orderedItemAmount;

    // Fliggy (飞猪) only
    public List<Services.ServicesData.ServicesCells> feizhuServices;
    public String flayerTitle;
    public String mileageTitle;
    public String rightDesc;
}
