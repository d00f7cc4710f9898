/*
 * Builds an authenticated POST request that adds an item to the user's collection, sending the
 * item id with a fixed app name.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 收藏
 */
public class RequestManageFav extends RequestBkbmBase {

    public RequestManageFav(String itemId) {
        apiName = "mtop.taobao.mercury.addcollect";
        apiVersion =  "1.0";
        needLogin=false;
        isPost=true;
        needAuth=true;//必须要加密
        paramMap=new HashMap<>();
        paramMap.put("itemId",itemId);
        paramMap.put("appName","detail");
        // requestType is set from this instance's hashCode.
        requestType=hashCode();
        initExt();
    }


}
