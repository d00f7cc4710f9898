// Stand-in for the mbuy trade SDK: what an item is: fields.title, pic, skuInfo (and reason when it can't be ordered).
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ItemInfoComponent extends Component {

    public ItemInfoComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getPic() {
        return getFields().getString("pic");
    }

    public String getSkuInfo() {
        return getFields().getString("skuInfo");
    }
}
