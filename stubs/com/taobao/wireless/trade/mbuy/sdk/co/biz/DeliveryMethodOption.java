// Stand-in for the mbuy trade SDK: one way of delivery, {"id", "name", "price"}.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

public class DeliveryMethodOption extends SelectOption {

    public DeliveryMethodOption(JSONObject data) {
        super(data);
    }

    public String getPrice() {
        return data.getString("price");
    }
}
