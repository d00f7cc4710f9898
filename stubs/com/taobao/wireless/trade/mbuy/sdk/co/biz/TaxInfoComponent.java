// Stand-in for the mbuy trade SDK: the tax of the order, fields.value.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class TaxInfoComponent extends Component {

    public TaxInfoComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getValue() {
        return getFields().getString("value");
    }
}
