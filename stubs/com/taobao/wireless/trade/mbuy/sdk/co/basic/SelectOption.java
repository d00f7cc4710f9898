// Stand-in for the mbuy trade SDK: one option of a select component, {"id", "name", ...}.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

public class SelectOption {

    protected final JSONObject data;

    public SelectOption(JSONObject data) {
        this.data = data;
    }

    public String getName() {
        return data.getString("name");
    }
}
