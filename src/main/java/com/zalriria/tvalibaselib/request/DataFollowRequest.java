/*
 * Builds a dataflow delivery request, API version 1.0 with no login, from the caller's parameters
 * plus log and device extension fields.
 */
package com.zalriria.tvalibaselib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataFollowRequest extends RequestBkbmBase{

    public DataFollowRequest(Map<String, Serializable> paramsMap) {
        this.apiName = "mtop.taobao.garvotra.adc.delivery.dataflow";
        this.apiVersion = "1.0";
        this.needLogin = false;
        // Copying the parameters keeps the fields added by initExt out of the caller's map.
        this.paramMap = new HashMap<>();
        this.paramMap.putAll(paramsMap);
        initExt();
    }
}
