/*
 * Configures a login- and auth-required POST request to the named remote API, carrying the user ID
 * and nickname as parameters.
 */
package com.zalriria.trade.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestAlipayAccount extends RequestBkbmBase {
    public RequestAlipayAccount(String userId, String nickName) {
        super();
        this.apiName = "mtop.taobao.garvotra.aliuserservice.getAlipayAccount";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so a missing ID or nickname is left out of
        // the map.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        if (!TextUtils.isEmpty(nickName)) {
            paramMap.put("nickName", nickName);
        }

        // Uses this object's identity hash, giving each request instance its own type value.
        requestType = RequestAlipayAccount.this.hashCode();
        initExt();
    }
}
