// Stand-in for the mbuy trade SDK: the delivery address of the order; fields.options holds the addresses, fields.selectedId the chosen one.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class AddressComponent extends SelectComponent {

    public AddressComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }
}
