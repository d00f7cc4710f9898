/*
 * Builds the POST detail request. App key, query, numeric id, ip, source and version 2 go in
 * directly, the TV identifiers are packed as a JSON string under ext, and tids are sent
 * comma-joined when present.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取详情数据
 */
public class TBDetailRequest extends RequestBkbmBase {
    public TBDetailRequest(String appKey, String tvId, String outerProgramId, String outerEpisodeId, String[] tids, String q, String id, String ip, String source) {

        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.getDetail";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();

        paramMap.put("appKey",appKey);
        paramMap.put("q", q);
        // Long.parseLong throws on a null or non-numeric id, so the constructor fails instead of
        // building the request.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source",source );

        //version
        paramMap.put("version",2);

        try{
            //ext
            JSONObject ext = new JSONObject();
            ext.put("tvId", tvId);
            ext.put("outerProgramId", outerProgramId);
            ext.put("outerEpisodeId", outerEpisodeId);

            paramMap.put("ext", ext.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        //tids
        String tids0 = "";
        if (tids != null && tids.length != 0 ) {
            for (int i = 0; i < tids.length; i++) {
                tids0 += tids[i] + ",";
            }
        }
        // The string is empty only when tids is null or zero-length, and then no tids key is sent;
        // otherwise 1 and 2 are sent as "1,2".
        if(!tids0.equals("")){
            paramMap.put("tids", tids0.substring(0, tids0.length() -1 ));
            TvBuyLog.e("TBDetailV6Request", apiName + " = " + tids0.substring(0, tids0.length() -1 ));
        }



        requestType = this.hashCode();
        initExt(appKey);
    }


}
