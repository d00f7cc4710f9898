// Stand-in for the mbuy trade SDK: the shop of the order: fields.title, icon.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class OrderInfoComponent extends Component {

    public OrderInfoComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getIcon() {
        return getFields().getString("icon");
    }
}
