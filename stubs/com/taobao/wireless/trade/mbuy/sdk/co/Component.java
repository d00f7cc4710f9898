// Stand-in for the mbuy trade SDK: one component of a buildOrder answer, its JSON kept live so that changes go into the next linkage and submit data.
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * A component is one entry of the answer's "data" object: {"tag", "type", "id", "status", "fields"}.
 * A component made with the no-argument constructor (a synthetic one) has no tag and type UNKNOWN.
 */
public class Component {

    protected final JSONObject data;
    private final String key;
    private final BuyEngine engine;

    public Component() {
        this(null, new JSONObject(), null);
    }

    public Component(String key, JSONObject data, BuyEngine engine) {
        this.key = key;
        this.data = data;
        this.engine = engine;
        if (data.getJSONObject("fields") == null) {
            data.put("fields", new JSONObject());
        }
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return data.getString("tag");
    }

    public ComponentType getType() {
        return ComponentType.getComponentTypeByDesc(data.getString("type"));
    }

    public ComponentStatus getStatus() {
        return ComponentStatus.getComponentStatusByDesc(data.getString("status"));
    }

    public JSONObject getFields() {
        return data.getJSONObject("fields");
    }

    /**
     * Tells the engine that this component changed. With linkageNow the engine hands a
     * LinkageNotification to its LinkageDelegate at once; without it the change only goes into the
     * data that the next linkage or the final submit carries.
     */
    public void notifyLinkageDelegate(boolean linkageNow) {
        if (engine != null && linkageNow) {
            engine.onComponentChanged(this);
        }
    }

    @Override
    public String toString() {
        return "Component{" + key + ", tag=" + getTag() + ", type=" + getType() + "}";
    }
}
