/*
 * Builds an authenticated POST request, without login or wua, to a login endpoint, sending a
 * nickname and a utdid.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeLoginAnalysis extends RequestBkbmBase {

    public RequestTaoKeLoginAnalysis(String nickName, String utdid) {
        apiName =  "mtop.taobao.garvotra.taokeservice.login";
        apiVersion =  "1.0";
        needLogin=false;
        isPost=true;
        needWua=false;
        needAuth=true;//必须要加密
        paramMap=new HashMap<>();
        // nickName is sent as name and utdid as login; each is added only when non-empty.
        if(!TextUtils.isEmpty(nickName)) {
            paramMap.put("name",nickName);
        }
        if(!TextUtils.isEmpty(utdid)) {
            paramMap.put("login",utdid);
        }
        requestType=hashCode();
        initExt();
    }


}
