/*
 * Builds a lottery draw request that does not require login, from a draw type, uuid, asac and
 * pre-draw token. Both constructors share one setup method, and the second can add extra business
 * parameters sent as one JSON string.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestLottery extends RequestBkbmBase {

    public RequestLottery(String type, String uuid, String asac,String preDrawToken) {
        setParams(type,uuid,asac,preDrawToken,null);
    }

    public RequestLottery(String type, String uuid, String asac,String preDrawToken, JSONObject bizExtParams) {
        setParams(type,uuid,asac,preDrawToken,bizExtParams);
    }

    private void setParams(String type, String uuid, String asac,String preDrawToken, JSONObject bizExtParams) {
        apiName =  "mtop.taobao.garvotra.lottery.draw2";
        apiVersion =  "1.0";
        needLogin=false;

        paramMap = new HashMap<>();
        paramMap.put("type", type);
        paramMap.put("uuid", uuid);
        paramMap.put("asac", asac);
        paramMap.put("preDrawToken", preDrawToken);
        // Sent as a Boolean true, not as a string.
        paramMap.put("supportNotLogin", true);
        paramMap.put("business", UTAnalyUtils.Type);
        // The four-argument constructor passes null, so the bizExtParams key is then left out
        // entirely.
        if (bizExtParams != null) {
            paramMap.put("bizExtParams", bizExtParams.toString());
        }
        initExt();
    }
}
