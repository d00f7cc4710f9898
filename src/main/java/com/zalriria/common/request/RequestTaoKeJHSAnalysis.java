/*
 * Builds an authenticated POST request, without login or wua, to a service that takes a name and a
 * utdid; empty values are left out.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeJHSAnalysis extends RequestBkbmBase {

    public RequestTaoKeJHSAnalysis(String utdid, String name) {
        apiName =  "mtop.taobao.garvotra.taokeservice.btoc";
        apiVersion =  "1.0";
        needLogin=false;
        isPost=true;
        needWua=false;
        needAuth=true;//必须要加密
        paramMap=new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            paramMap.put("name",name);
        }
        // utdid goes under the key login, so an empty utdid sends only the name, and two empty
        // inputs send an empty map.
        if(!TextUtils.isEmpty(utdid)) {
            paramMap.put("login",utdid);
        }
        requestType=hashCode();
        initExt();
    }


}
