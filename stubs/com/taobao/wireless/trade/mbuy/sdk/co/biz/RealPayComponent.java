// Stand-in for the mbuy trade SDK: what the buyer pays in all: fields.price, quantity.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class RealPayComponent extends Component {

    public RealPayComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getPrice() {
        return getFields().getString("price");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
