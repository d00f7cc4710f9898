/*
 * Builds the activity request at API version 2.0 without login; both constructors share the same
 * setup and end with initExt.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGetActivity extends RequestBkbmBase {

    public RequestGetActivity(String videoId) {
        apiName = "mtop.taobao.garvotra.TvLive.sdk.getActivity";
        apiVersion = "2.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        initExt();
    }
    public RequestGetActivity(String videoId,String configId) {
        apiName = "mtop.taobao.garvotra.TvLive.sdk.getActivity";
        apiVersion = "2.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        // configId is optional and skipped when null or empty, whereas videoId is always put, even
        // when it is null.
        if (!TextUtils.isEmpty(configId)){
            paramMap.put("configId",configId);
        }
        initExt();
    }
}
