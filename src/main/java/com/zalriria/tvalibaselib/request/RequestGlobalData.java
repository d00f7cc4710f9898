/*
 * Builds the startup request that fetches global data and a JSON config list, API version 1.0 with
 * no login. The query list is sent as a JSON string, the extension fields are added next, and the
 * device utdid is added last.
 */
package com.zalriria.tvalibaselib.request;

import com.zalriria.tvalibaselib.util.BaseConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGlobalData extends RequestBkbmBase {
    public RequestGlobalData(boolean needGlobalData, String type, String utdid) {
        this.apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.paramMap = new HashMap<>();
        // Stored as a boxed Boolean, not a string, unlike most other parameters.
        paramMap.put("needGlobalData", needGlobalData);
        // With type "x" the array becomes [{"type":"x","queryParams":{"appkey":<app
        // key>,"source":"baichuan"}},{"type":"globalJsonConfig"}].
        JSONArray jsonArray = new JSONArray();
        JSONObject queryParamsJson = new JSONObject();

        try {
            queryParamsJson.put("type", type);
            JSONObject queryParamsJsonData = new JSONObject();
            queryParamsJsonData.put("appkey", BaseConstant.appkey);
            queryParamsJsonData.put("source", "baichuan");
            queryParamsJson.put("queryParams", queryParamsJsonData);
            jsonArray.put(queryParamsJson);
            JSONObject queryParamAdd = new JSONObject();
            queryParamAdd.put("type","globalJsonConfig");
            jsonArray.put(queryParamAdd);
        } catch (JSONException e) {
            // On failure the array keeps whatever was added before the error, and it is still
            // sent.
            e.printStackTrace();
        }
        paramMap.put("queryParams", jsonArray.toString());
        initExtGlobalDataParams(utdid);
    }

    public void initExtGlobalDataParams(String utdid) {
        initExt();
        // Added after initExt, which never writes a "utdid" key, so this value is kept.
        paramMap.put("utdid", utdid);
    }
}
