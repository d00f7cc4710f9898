/*
 * Builds an authenticated POST request, needing neither login nor wua, to an item-info service,
 * adding only those of the five inputs that are non-empty.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestTaoKeDetailAnalysis extends RequestBkbmBase {

    public RequestTaoKeDetailAnalysis(String utdid, String name, String iid, String source ,String sellerId) {
        apiName =  "mtop.taobao.garvotra.taokeservice.info";
        apiVersion =  "1.0";
        needLogin=false;
        isPost=true;
        needWua=false;
        needAuth=true;//必须要加密
        paramMap=new HashMap<>();
        if(!TextUtils.isEmpty(name)) {
            paramMap.put("name",name);
        }
        // Keys differ from the parameter names: utdid is sent as login, source as source_type and
        // iid as tid; a null or empty value leaves its key out.
        if(!TextUtils.isEmpty(utdid)) {
            paramMap.put("login",utdid);
        }
        if(!TextUtils.isEmpty(source))
        {
            paramMap.put("source_type",source);
        }
        if(!TextUtils.isEmpty(iid))
        {
            paramMap.put("tid",iid);
        }

        if (!TextUtils.isEmpty(sellerId)) {
            paramMap.put("sellerId", sellerId);
        }
        // requestType is set from this instance's hashCode.
        requestType=hashCode();
        initExt();
    }


}
