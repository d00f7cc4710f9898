package com.zalriria.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.io.Serializable;

/**
 * The service part of an open detail answer, kept as the server sends it.
 */
public class ServicesBean implements Serializable {
    private List<JSONObject> services;

    public List<JSONObject> getServices() {
        return services;
    }

    public void setServices(List<JSONObject> services) {
        this.services = services;
    }

}
