/*
 * Builds a paged video-list request for a config, station and channel. Each argument is stored as
 * given with no empty check, so null values end up in the map.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetVideoRowNew2Request extends RequestBkbmBase {

    private String API = "mtop.taobao.garvotra.TvLive.sdk.getVideoList";
    private String version = "1.0";

    /**
     * Short form that always sends pageSize 30 and otherwise matches the five-argument
     * constructor.
     */
    public GetVideoRowNew2Request(String configId, String stationId, String channelId, int pageNo) {
        apiName = API;
        apiVersion= version;
        paramMap = new HashMap<String, Object>();
        paramMap.put("configId", configId);
        paramMap.put("stationId", stationId);
        paramMap.put("channelId",channelId);
        paramMap.put("pageNo",pageNo);
        paramMap.put("pageSize",30);
    }

    /**
     * Neither constructor here calls initExt, unlike several of the sibling requests.
     */
    public GetVideoRowNew2Request(String configId, String stationId, String channelId, int pageNo, int pageSize) {
        apiName = API;
        apiVersion= version;
        paramMap = new HashMap<String, Object>();
        paramMap.put("configId", configId);
        paramMap.put("stationId", stationId);
        paramMap.put("channelId",channelId);
        paramMap.put("pageNo",pageNo);
        paramMap.put("pageSize",pageSize);
    }
}
