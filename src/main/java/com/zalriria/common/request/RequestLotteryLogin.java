/*
 * Builds a login-required request to a login service, packing lottery id, type and asac into one
 * fastjson object sent as the bizExtParams string.
 */
package com.zalriria.common.request;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestLotteryLogin extends RequestBkbmBase {

    public RequestLotteryLogin(String lotteryId, String type, String asac){
        apiName = "mtop.taobao.garvotra.loginservice.login";
        apiVersion =  "1.0";
        needLogin=true;

        paramMap=new HashMap<>();

        initExt();
        // Runs after initExt, so bizExtParams is added to the map after that call; calling the
        // public method again replaces the earlier value.
        initBizExtParams(lotteryId, type, asac);
    }

    public void initBizExtParams(String lotteryId, String type, String asac){
        JSONObject bizExtParams=new JSONObject();

        try {
            bizExtParams.put("lotteryId", lotteryId);
            bizExtParams.put("type", type);
            bizExtParams.put("asac", asac);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Covers a call on an instance whose map is null; an existing map keeps its other entries.
        if(paramMap==null)
            paramMap=new HashMap<>();
        paramMap.put("bizExtParams", bizExtParams.toJSONString());
    }
}
