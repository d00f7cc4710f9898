/*
 * Describes a posted, no-login detail call with needAuth set. The single id is sent as the id
 * parameter, and requestType is taken from this instance's hash code.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGameDetail extends RequestBkbmBase {
    public RequestGameDetail(String id) {
        this.apiName = "mtop.taobao.garvotra.gameinfo.getgamedetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needAuth = true;

        paramMap = new HashMap<>();
        paramMap.put("id", id);
        this.requestType = this.hashCode();
        initExt();
    }

}
