/*
 * Builds a request for the tracking-dot API, version 1.0 with no login, from a copy of the
 * caller's string parameters plus extension fields.
 */
package com.zalriria.tvalibaselib.request;

import java.util.HashMap;
import java.util.Map;

public class FeedBackRequest extends RequestBkbmBase{

    public FeedBackRequest(Map<String, String> paramsMap) {
        this.apiName = "mtop.taobao.garvotra.system.ut.dot";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.paramMap = new HashMap<>();
        this.paramMap.putAll(paramsMap);
        initExt();
    }
}
