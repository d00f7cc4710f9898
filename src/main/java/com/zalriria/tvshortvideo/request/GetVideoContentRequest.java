/*
 * Builds a paged video-content request; pageNo and pageSize go into the map as boxed integers, not
 * strings, and initExt runs last.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetVideoContentRequest extends RequestBkbmBase {

    public GetVideoContentRequest(String configId, int pageNo, int pageSize){
        apiName = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        apiVersion = "1.0";
        paramMap = new HashMap<>();
        paramMap.put("configId",configId);
        paramMap.put("pageNo", pageNo);
        paramMap.put("pageSize", pageSize);
        initExt();
    }
}
