/*
 * Builds a paged feed request that needs no login; every parameter is sent as a string, and userId
 * and tab are optional.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetDarenFeedRequest extends RequestBkbmBase {
    private String API="mtop.taobao.maserati.darenhome.feed";
    private String version="1.0";
    public GetDarenFeedRequest(String userId,String tab,int page) {
        apiName = API;
        apiVersion=version;
        needLogin = false;
        paramMap=new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId)){
            paramMap.put("userId",userId);
        }
        if (!TextUtils.isEmpty(tab)){
            paramMap.put("tab",tab);
        }
        // Page numbers below 1 are clamped, so page 0 or -2 sends "1" while page 3 sends "3".
        if (page<1){
            paramMap.put("page","1");
        }else {
            paramMap.put("page",""+page);
        }
        paramMap.put("source","darenHome");
    }
}
