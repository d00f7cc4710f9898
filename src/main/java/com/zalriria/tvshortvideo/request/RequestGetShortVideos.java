/*
 * Builds a paged short-video request that needs no login, storing channelId as given and pageNo
 * and pageSize as integers, then calls initExt.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGetShortVideos extends RequestBkbmBase {

    public RequestGetShortVideos( String channelId, int pageNo, int pageSize){
        apiName = "mtop.taobao.garvotra.TvLive.sdk.getVideos";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("channelId", channelId);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
        initExt();
    }
}
