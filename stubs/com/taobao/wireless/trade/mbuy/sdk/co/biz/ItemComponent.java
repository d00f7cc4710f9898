// Stand-in for the mbuy trade SDK: one item of the order (its item info, pay and quantity hang below it); fields.valid false when it can't be bought.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemComponent extends Component {

    public ItemComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public boolean isValid() {
        return !Boolean.FALSE.equals(getFields().getBoolean("valid"));
    }
}
