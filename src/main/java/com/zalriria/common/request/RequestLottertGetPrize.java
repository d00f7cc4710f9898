/*
 * Builds a request to claim a lottery prize, identified only by the receiveId it is given; the map
 * is filled before initExt runs.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLottertGetPrize extends RequestBkbmBase  {
    public RequestLottertGetPrize(String receiveId) {
        apiName =  "mtop.taobao.garvotra.hermes.lottery.getPrize";
        apiVersion =  "1.0";
        paramMap=new HashMap<>();
        paramMap.put("receiveId", receiveId);
        initExt();
    }
}
