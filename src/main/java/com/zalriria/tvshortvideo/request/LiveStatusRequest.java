/*
 * Builds a live-detail request that needs no login for one liveId, stored as given even when null,
 * then calls initExt.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class LiveStatusRequest extends RequestBkbmBase  {

    public  LiveStatusRequest(String liveId) {

        apiName = "mtop.taobao.garvotra.liveservice.getlivedetail";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("liveId", liveId);
        initExt();

    }
}
