/*
 * Holds one promotion item as fastjson parses it from JSON, where each JSONField name maps a
 * server key onto a public field, and exposes it through the ItemData accessors. Most text getters
 * turn a missing field into an empty string, so views can bind them without null checks. Rebate
 * data is attached later by setRebateInfo, which tells a weakly held observer about the change. An
 * observer therefore sees only the rebates set after setObserver has run.
 */
package com.garvotra.lib.promotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class ItemDTO implements ItemData{

    /**
     * Values that itemExtType may carry; getItemExtType falls back to EXIT_TYPE_OTHER when the
     * field is absent.
     */
    public static String EXIT_TYPE_JU_ONE_YUAN_TRADE = "JU_ONE_YUAN_TRADE";
    public static String EXIT_TYPE_JU_HIGH_PRICE_COMENSATION = "JU_HIGH_PRICE_COMENSATION";
    public static String EXIT_TYPE_OFFICIAL_SUBSIDY = "OFFICIAL_SUBSIDY";
    public static String EXIT_TYPE_OTHER = "OTHER";

    @JSONField(name = "itemId")
    public String itemId;
    @JSONField(name = "sellerType")
    public String sellerType;
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "priceText")
    public String priceText;
    @JSONField(name = "originalPriceText")
    public String originalPriceText;
    @JSONField(name = "quantity")
    public String quantity;
    @JSONField(name = "pictUrl")
    public String pictUrl;
    /**
     * The server key "title" lands in itemName, which itemName() returns.
     */
    @JSONField(name = "title")
    public String itemName;
    @JSONField(name = "shopId")
    public String shopId;
    @JSONField(name = "shopTitle")
    public String shopTitle;
    @JSONField(name = "shopIconUrl")
    public String shopIconUrl;
    @JSONField(name = "allowanceAmount")
    public String allowanceAmount;
    @JSONField(name = "allowanceId")
    public String allowanceId;
    @JSONField(name = "couponAmount")
    public String couponAmount;
    @JSONField(name = "couponAmountText")
    public String couponAmountText;
    @JSONField(name = "couponUuid")
    public String couponUuid;
    @JSONField(name = "priceSymbol")
    public String priceSymbol;
    @JSONField(name = "priceAfterAllowance")
    public String priceAfterAllowance;
    @JSONField(name = "priceAfterAllowanceText")
    public String priceAfterAllowanceText;
    @JSONField(name = "eurl")
    public String eurl;
    @JSONField(name = "benefitId")
    public String benefitId;
    @JSONField(name = "benefitType")
    public String benefitType;
    @JSONField(name = "benefitQuantity")
    public String benefitQuantity;
    @JSONField(name = "benefitStockId")
    public String benefitStockId;
    @JSONField(name = "allowanceUnit")
    public String allowanceUnit;
    @JSONField(name = "startTime")
    public String startTime;
    @JSONField(name = "endTime")
    public String endTime;
    @JSONField(name = "sdkUrl")
    public String sdkUrl;
    @JSONField(name = "sellerId")
    public String sellerId;

    @JSONField(name = "itemExtHeadTag")
    public String itemExtHeadTag;
    @JSONField(name = "itemExtType")
    public String itemExtType;
    @JSONField(name = "itemExtSoldLimit")
    public String itemExtSoldLimit;
    @JSONField(name = "itemExtSoldTagText")
    public String itemExtSoldTagText;
    @JSONField(name = "itemExtSoldTagUrl")
    public String itemExtSoldTagUrl;
    @JSONField(name = "officialSubsidyAmountText")
    public String officialSubsidyAmountText;
    @JSONField(name = "activityStatus")
    public String activityStatus;
    @JSONField(name = "itemBenefitPoints")
    public String itemBenefitPoints;


    /**
     * Package-private; it is written by setItemImages and read back by getImages as the same list,
     * with no copy.
     */
    @JSONField(name = "itemImages")
    List<String> itemImages;

    private String recommendId;

    public void setItemImages(List<String> imagesList){
        this.itemImages = imagesList;
    }

    /**
     * Transient, so serializing the item leaves the observer out, and held weakly, so the item
     * does not keep the observer alive. It is null until setObserver runs.
     */
    private transient WeakReference<RebateUpdateObserver> observerWeakReference;

    /**
     * Null until setRebateInfo stores a value; MicroDataHelper reads null as "no rebate fetched
     * yet" and only requests rebates for such items.
     */
    private RebateBo rebateBo;

    @Override
    public void setObserver(WeakReference<RebateUpdateObserver> observer) {
        this.observerWeakReference = observer;
    }

    /**
     * taobaoItemId and itemId both return the same itemId field.
     */
    @Override
    public String taobaoItemId() {
        return itemId;
    }

    public String itemId() {
        return itemId;
    }

    @Override
    public String itemImage() {
        return pictUrl;
    }

    @Override
    public String getShopName() {
        return shopTitle;
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String itemName() {
        return itemName;
    }

    @Override
    public String price() {
        return price;
    }

    /**
     * The price after allowance; MicroDataHelper uses it before price() when it builds rebate
     * requests.
     */
    @Override
    public String promPrice() {
        return priceAfterAllowance;
    }

    @Override
    public String allowanceAmount() {
        return allowanceAmount;
    }

    @Override
    public String couponAmount() {
        return couponAmount;
    }

    @Override
    public String allowanceId() {
        return allowanceId;
    }

    @Override
    public String couponUUID() {
        return couponUuid;
    }

    @Override
    public String itemType() {
        return sellerType;
    }

    @Override
    public String shopIcon() {
        return shopIconUrl;
    }

    @Override
    public String eurl() {
        return eurl;
    }

    @Override
    public String sdkUrl() {
        return sdkUrl;
    }

    @Override
    public RebateBo rebateInfo() {
        return rebateBo;
    }

    /**
     * Compares by reference, so passing the object already stored, or null while none is stored,
     * changes nothing and notifies nobody. On a real change the observer is told only if
     * setObserver was called and its referent has not been cleared.
     */
    @Override
    public void setRebateInfo(RebateBo rebateBo) {
        if(this.rebateBo != rebateBo){
            this.rebateBo = rebateBo;
            RebateUpdateObserver observer = observerWeakReference != null ? observerWeakReference.get() : null;
            if(observer != null){
                observer.onRebateUpdate(this);
            }
        }
    }

    /**
     * Always null here; this type carries no detail result.
     */
    @Override
    public TBOpenDetailResult itemDetail() {
        return null;
    }

    @Override
    public List<String> getImages() {
        return itemImages;
    }

    @Override
    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    @Override
    public String recommendId() {
        return recommendId;
    }

    @Override
    public String getActivityStatus() {
        return activityStatus == null ? "" : activityStatus;
    }

    @Override
    public String getOriginalPriceText() {
        return originalPriceText == null ? "" : originalPriceText;
    }

    @Override
    public String getItemExtSoldLimit() {
        return itemExtSoldLimit == null ? "" : itemExtSoldLimit;
    }

    /**
     * Unlike the other text getters, a missing type yields EXIT_TYPE_OTHER rather than an empty
     * string.
     */
    @Override
    public String getItemExtType() {
        return itemExtType == null ? EXIT_TYPE_OTHER : itemExtType;
    }

    @Override
    public String getItemExtHeadTag() {
        return itemExtHeadTag == null ? "" : itemExtHeadTag;
    }

    @Override
    public String getItemExtSoldTagUrl() {
        return itemExtSoldTagUrl == null ? "" : itemExtSoldTagUrl;
    }

    @Override
    public String getItemExtSoldTagText() {
        return itemExtSoldTagText == null ? "" : itemExtSoldTagText;
    }

    @Override
    public String getPriceAfterAllowanceText() {
        return priceAfterAllowanceText == null ? "" : priceAfterAllowanceText;
    }

    @Override
    public String getOfficialSubsidyAmountText() {
        return officialSubsidyAmountText == null ? "" : officialSubsidyAmountText;
    }

    /**
     * Returns the raw field, so it can be null, unlike the getters around it.
     */
    @Override
    public String getItemBenefitPoints() {
        return itemBenefitPoints;
    }

    @Override
    public String getPriceText() {
        return priceText == null ? "" : priceText;
    }
}
