/*
 * Builds a POST timeline request chosen by channel name and number, with needAuth set. It uses the
 * same API name as TimelineRequest but sends only the channel fields and the app key.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 按频道获取时间线
 */
public class ChannelTimelineRequest extends RequestBkbmBase {


    public ChannelTimelineRequest(String appKey, String channelName, String channelNo) {

        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.gettimeline";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();

        paramMap.put("appKey",appKey);
        paramMap.put("channelName",channelName);
        paramMap.put("channelNo", channelNo);


        requestType = this.hashCode();
        // Unlike the other requests here, initExt is called without an app key argument.
        initExt();
    }


}
