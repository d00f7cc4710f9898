// Stand-in for the mbuy trade SDK: how many of an item are bought, fields.quantity.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class QuantityComponent extends Component {

    public QuantityComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }
}
