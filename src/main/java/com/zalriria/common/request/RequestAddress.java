/*
 * Describes a posted address-list call that needs login and authorization. Its only parameter is
 * the given session id, sent as sid, and initExt runs after paramMap is built.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestAddress extends RequestBkbmBase {

    public RequestAddress(String sessionId) {
        this.apiName = "com.taobao.mtop.deliver.getAddressList";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";


        paramMap = new HashMap<>();
        paramMap.put("sid", sessionId);
        this.requestType = this.hashCode();
        initExt();
    }
}
