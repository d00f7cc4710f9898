/*
 * Holds one prize item from a draw, filled by fastjson from the keys named in each JSONField.
 * Unlike ItemDTO, price, quantity, status, the start and end times, allowanceAmount and
 * benefitQuantity are typed as numbers or booleans rather than strings.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;

public class LotteryItem {

    @JSONField(name = "itemId")
    public String itemId; //抽中商品Id
    @JSONField(name = "allowanceId")
    public String allowanceId;
    @JSONField(name = "title")
    public String title;
    /**
     * The key "pictUrl" is stored as imageUrl.
     */
    @JSONField(name = "pictUrl")
    public String imageUrl;
    @JSONField(name = "priceText")
    public String priceText;
    @JSONField(name = "price")
    public long price;
    @JSONField(name = "priceSymbol")
    public String priceSymbol;
    @JSONField(name = "quantity")
    public int quantity;

    @JSONField(name = "shopId")
    public String shopId;
    @JSONField(name = "sellerId")
    public String sellerId;
    @JSONField(name = "shopTitle")
    public String shopTitle;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "startTime")
    public long startTime;
    @JSONField(name = "endTime")
    public long endTime;
    @JSONField(name = "sellerType")
    public String sellerType;
    @JSONField(name = "shopIconUrl")
    public String shopIconUrl;
    /**
     * Starts as true, so a response without canDraw leaves the item drawable.
     */
    @JSONField(name = "canDraw")
    public boolean canDraw = true;
    @JSONField(name = "couponApplyParams")
    public String couponApplyParams;
    @JSONField(name = "allowanceAmount")
    public long allowanceAmount;
    /**
     * The field names couponUUID and benefitid differ in case from their keys; the JSONField names
     * decide the mapping.
     */
    @JSONField(name = "couponUuid")
    public String couponUUID;

    @JSONField(name = "benefitId")
    public String benefitid;
    @JSONField(name = "benefitType")
    public String benefitType;
    @JSONField(name = "benefitQuantity")
    public int benefitQuantity;
    @JSONField(name = "benefitStockId")
    public String benefitStockId;

}
