// Stand-in for the mbuy trade SDK: a component that is on or off, fields.checked.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class ToggleComponent extends Component {

    public ToggleComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    /** Only records the choice; the caller tells the linkage delegate. */
    public void setChecked(boolean checked) {
        getFields().put("checked", checked);
    }
}
