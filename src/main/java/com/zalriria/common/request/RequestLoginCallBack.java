/*
 * Builds a POST request that reports a user's login or logout to a callback API, sending the user
 * id and an "opt" value of "login" or "logout" chosen by the flag.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLoginCallBack  extends RequestBkbmBase {
    public RequestLoginCallBack(String tbUid, boolean islogin) {
        apiName = "mtop.garvotra.genesis.userloginout.callback";
        apiVersion =  "1.0";

        isPost=true;
        authParams="BC_TV_TAOBAO_WATCHING_BUY";
        paramMap = new HashMap<>();
        paramMap.put("tbUid", tbUid);
        if(islogin)
        {
            paramMap.put("opt", "login");
        }else{

            paramMap.put("opt", "logout");
        }
        initExt();
    }

}
