package com.zalriria.tvsearch.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * Searches the goods that look like an uploaded picture; the answer has the goods list's form.
 */
public class RequestGarvoTraSearchV3 extends RequestBkbmBase {

    public RequestGarvoTraSearchV3(String channel, String imgUrl, String appKey, String pageSize) {
        apiName = "mtop.taobao.garvotra.tvsearch.imageSearch";
        apiVersion = "3.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("channel", channel);
        paramMap.put("imgUrl", imgUrl);
        paramMap.put("appKey", appKey);
        paramMap.put("pageSize", pageSize);
        requestType = this.hashCode();
        initExt(appKey);
    }
}
