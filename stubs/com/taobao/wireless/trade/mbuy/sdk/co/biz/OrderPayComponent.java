// Stand-in for the mbuy trade SDK: what the shop's order costs, fields.price.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OrderPayComponent extends Component {

    public OrderPayComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getPrice() {
        return getFields().getString("price");
    }
}
