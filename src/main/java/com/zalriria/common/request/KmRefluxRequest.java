/*
 * Describes a no-login remote call that sends an item id and an opaque reflux string, then calls
 * the base class's initExt.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 知道填写链路服务
 */
public class KmRefluxRequest extends RequestBkbmBase {

    public KmRefluxRequest(String itemId, String refluxParams) {
        this.apiName = "mtop.taobao.garvotra.kmRefluxService.reflux";
        this.apiVersion = "1.0";
        this.needLogin = false;
        paramMap = new HashMap<>();
        // 宝贝id
        paramMap.put("itemId", itemId);
        // refluxParams is passed through as one unparsed string value.
        paramMap.put("refluxParams", refluxParams);
        initExt();
    }
}
