// Stand-in for the mbuy trade SDK: what one item costs: fields.afterPromotionPrice (each) and quantity.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemPayComponent extends Component {

    public ItemPayComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getAfterPromotionPrice() {
        return getFields().getString("afterPromotionPrice");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
