// Stand-in for the mbuy trade SDK: how the order is delivered: fields.title and options with their price.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class DeliveryMethodComponent extends SelectComponent {

    public DeliveryMethodComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    @Override
    protected SelectOption newOption(JSONObject option) {
        return new DeliveryMethodOption(option);
    }
}
