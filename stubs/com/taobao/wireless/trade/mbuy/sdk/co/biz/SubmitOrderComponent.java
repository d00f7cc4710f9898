// Stand-in for the mbuy trade SDK: the submit button of the order; status "disable" when the order can't be placed.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class SubmitOrderComponent extends Component {

    public SubmitOrderComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }
}
