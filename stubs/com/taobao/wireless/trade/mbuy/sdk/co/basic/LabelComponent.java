// Stand-in for the mbuy trade SDK: a component that shows one text, fields.value.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class LabelComponent extends Component {

    public LabelComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getValue() {
        return getFields().getString("value");
    }
}
