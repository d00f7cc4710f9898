/*
 * Builds the timeline request for a live channel, sending the app key, channel name and channel
 * number to the API used for on-demand programs.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 直播频道的时间轴请求
 */
public class RequestTimeLineFromLive extends RequestBkbmBase {

    public RequestTimeLineFromLive(String appKey, String channelName, String channelNo){
        apiName = "mtop.taobao.garvotra.tvbuyvodservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("channelName", channelName);
        paramMap.put("channelNo", channelNo);
        requestType = this.hashCode();
        // Calls the no-argument initExt, while the on-demand timeline request passes its app key.
        initExt();
    }

}
