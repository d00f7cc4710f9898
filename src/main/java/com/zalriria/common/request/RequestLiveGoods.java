/*
 * Describes a call that lists goods for a video id, optionally narrowed by an item index. Both
 * constructors read the api name and version from the same fields.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLiveGoods extends RequestBkbmBase {

    /**
     * These instance field initializers run before the constructor bodies, so apiName and
     * apiVersion receive their values.
     */
    private String API = "mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList";
    private String version = "1.0";


    /**
     * 获取视频对应商品
     */
    public RequestLiveGoods (String id) {
        this.apiName = API;
        this.apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("videoId", id);
        initExt();
    }

    /**
     * 获取视频对应商品
     */
    public RequestLiveGoods (String id,String itemIndex) {
        this.apiName = API;
        this.apiVersion = version;
        paramMap = new HashMap<>();
        paramMap.put("videoId", id);
        // itemIndex is put without an emptiness check, so a null value is stored as well.
        paramMap.put("itemIndex",itemIndex);
        initExt();
    }

}
