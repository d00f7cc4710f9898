/*
 * Builds a GET request for version 6.0 of an item-detail API on the NetworkRequest base, sending
 * the item id as itemNumId with a fixed detail_v and ttid.
 */
package com.zalriria.common.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class TBDetailV6Request extends NetworkRequest {

    public TBDetailV6Request(String itemId) {
        apiName = "mtop.taobao.detail.getdetail";
        apiVersion =  "6.0";
        isPost =false;
        paramMap=new HashMap<>();
        paramMap.put("itemNumId", itemId);
        paramMap.put("detail_v", "3.1.0");
        ttid="142857@taobao_iphone_7.10.3";
    }
}
