// Stand-in for the mbuy trade SDK: a component with options (fields.options) of which one is chosen (fields.selectedId).
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class SelectComponent extends Component {

    public SelectComponent(String key, JSONObject data, BuyEngine engine) {
        super(key, data, engine);
    }

    public String getSelectedId() {
        return getFields().getString("selectedId");
    }

    /** Chooses another option; the order is worked out again through the linkage. */
    public void setSelectedId(String selectedId) {
        getFields().put("selectedId", selectedId);
        notifyLinkageDelegate(true);
    }

    /** The option with that id, or null. */
    public SelectOption getOptionById(String id) {
        JSONArray options = getFields().getJSONArray("options");
        if (options == null || id == null) {
            return null;
        }
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option != null && id.equals(option.getString("id"))) {
                return newOption(option);
            }
        }
        return null;
    }

    protected SelectOption newOption(JSONObject option) {
        return new SelectOption(option);
    }
}
