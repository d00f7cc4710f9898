package com.zalriria.trade.buildorder.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

/**
 * One goods entry of an order, joined from the item components that the ITEM split/join rule
 * collects. It has no tag of its own, so the order builder passes over it.
 */
public class GoodsSyntheticComponent extends Component {

    private ItemComponent itemComponent;
    private ItemInfoComponent itemInfoComponent;
    private ItemPayComponent itemPayComponent;
    private QuantityComponent quantityComponent;

    public GoodsSyntheticComponent() {
        super();
    }

    public void setItemComponent(ItemComponent itemComponent) {
        this.itemComponent = itemComponent;
    }

    public void setItemInfoComponent(ItemInfoComponent itemInfoComponent) {
        this.itemInfoComponent = itemInfoComponent;
    }

    public void setItemPayComponent(ItemPayComponent itemPayComponent) {
        this.itemPayComponent = itemPayComponent;
    }

    public void setQuantityComponent(QuantityComponent quantityComponent) {
        this.quantityComponent = quantityComponent;
    }
}
