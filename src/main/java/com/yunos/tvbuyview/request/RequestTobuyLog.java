/*
 * Builds a logging request for one event, carrying program and episode identifiers with their
 * names, user and device identifiers, app and OS details, and the event name.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTobuyLog extends RequestBkbmBase {

    public RequestTobuyLog(String businessId,String externalProgramId,
                           String externalProgramName,String externalEpisodeId,String externalEpisodeName,
                           String uid,String uuid,String mac,String appkey,String packageName,String sdkVersion,
                           String osVersion,String model,String event){
        apiName = "mtop.taobao.garvotra.log.tobuyLog";
        apiVersion = "1.0";
        needLogin = false;
        // needAuth is set while needLogin stays false, matching the detail and timeline requests.
        needAuth = true;
        needWua = false;
        isPost = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("businessId", businessId);
        paramMap.put("externalProgramId", externalProgramId);
        paramMap.put("externalProgramName", externalProgramName);
        paramMap.put("externalEpisodeId", externalEpisodeId);
        paramMap.put("externalEpisodeName", externalEpisodeName);
        paramMap.put("uid", uid);
        paramMap.put("uuid", uuid);
        paramMap.put("mac", mac);
        // The key here is lowercase "appkey", while the detail and timeline requests use "appKey".
        paramMap.put("appkey", appkey);
        paramMap.put("packageName", packageName);
        paramMap.put("sdkVersion", sdkVersion);
        paramMap.put("osVersion", osVersion);
        paramMap.put("sdkVersion", sdkVersion);
        paramMap.put("model", model);
        paramMap.put("event", event);
        // The app key goes out only as a parameter; initExt is called without it.
        initExt();
    }

}
