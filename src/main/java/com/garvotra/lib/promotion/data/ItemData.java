/*
 * Contract through which item views and MicroDataHelper read an item: ids, prices, shop data,
 * images and promotion text, plus a rebate slot that can be filled in later. It is Serializable so
 * items can be passed whole, and a RebateUpdateObserver registered through setObserver hears when
 * setRebateInfo changes the rebate.
 */
package com.garvotra.lib.promotion.data;

import com.zalriria.tvdetail.bean.TBOpenDetailResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public interface ItemData extends Serializable {

    String taobaoItemId();

    String itemImage();

    List<String> getImages();

    String getShopName();

    String getSellerId();

    String getShopId();

    String itemName();

    String price();

    String promPrice();

    String allowanceAmount();

    String couponAmount();

    String allowanceId();

    String couponUUID();

    String itemType();

    String shopIcon();

    String eurl();

    /**获取SDK url**/
    String sdkUrl();

    RebateBo rebateInfo();

    void setRebateInfo(RebateBo rebateInfo);

    TBOpenDetailResult itemDetail();

    void setRecommendId(String recommendId);

    String recommendId();

    /**
     * Callback for setRebateInfo; ItemDTO calls it with the item itself once the stored rebate has
     * changed.
     */
    interface RebateUpdateObserver{
        void onRebateUpdate(ItemData itemDTO);
    }

    /**
     * Taking a WeakReference lets the observer be collected while the items still exist.
     */
    void setObserver(WeakReference<RebateUpdateObserver> observer);

    String getActivityStatus();
    String getOriginalPriceText();
    String getItemExtSoldLimit();
    String getItemExtType();
    String getItemExtHeadTag();
    String getItemExtSoldTagUrl();
    String getItemExtSoldTagText();
    String getPriceAfterAllowanceText();
    String getOfficialSubsidyAmountText();
    String getItemBenefitPoints();
    String getPriceText();
}
