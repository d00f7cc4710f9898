/*
 * Builds a scenes request keyed by one channel value; no login or auth flag is set here, so those
 * fields keep whatever the base class gives them.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetTaobaoTVChanelRequest extends RequestBkbmBase {

    private String API = "mtop.taobao.garvotra.TvLive.getScenes";
    private String version = "1.0";
    public GetTaobaoTVChanelRequest(String channel){
        apiName = API;
        apiVersion = version;
        paramMap = new HashMap<String, Object>();
        paramMap.put("channel", channel);
    }
}
