/*
 * Builds a home request for one user with needAuth turned off, sending userId when present and a
 * fixed source tag.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetDarenHomeRequest extends RequestBkbmBase {
    private String API="mtop.taobao.maserati.darenhome.main";
    private String version="1.0";
    public GetDarenHomeRequest(String userId) {
        apiName = API;
        apiVersion=version;
        needAuth = false;
        paramMap=new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId)){
            paramMap.put("userId",userId);
        }
        paramMap.put("source","darenHome");
        // initExt runs only after paramMap has been assigned and filled.
        initExt();
    }
}
