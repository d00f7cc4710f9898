/*
 * Describes a no-login bootstrap call whose queryParams value is a JSON array string. Each
 * constructor puts one entry of the given type, with the appkey and a fixed source nested inside.
 * The four-argument form can add a second entry that asks for the global JSON config.
 * initExtGlobalDataParams then runs initExt and adds the utdid last.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGlobalData extends RequestBkbmBase {

    public RequestGlobalData(boolean needGlobalData, String type, String utdid) {
        this.apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        this.apiVersion = "1.0";
        this.needLogin = false;


        paramMap = new HashMap<>();
        // needGlobalData is stored as a Boolean, not a string.
        paramMap.put("needGlobalData", needGlobalData);

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            JSONObject jo = new JSONObject();
            jo.put("appkey", CommonConstans.appkey);
            jo.put("source", "baichuan");
            jsonObject.put("queryParams", jo);
            // If a put throws, the catch only logs it, and the array that is sent may be empty,
            // "[]".
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       // Example: type "home" gives [{"type":"home","queryParams":{"appkey":…,"source":…}}].
       paramMap.put("queryParams", jsonArray.toString());

       initExtGlobalDataParams(utdid);
    }

    public RequestGlobalData(boolean needGlobalData, String type, String utdid,boolean isAllConfig) {
        this.apiName = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
        this.apiVersion = "1.0";
        this.needLogin = false;


        paramMap = new HashMap<>();
        paramMap.put("needGlobalData", needGlobalData);

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            JSONObject jo = new JSONObject();
            jo.put("appkey", CommonConstans.appkey);
            jo.put("source", "baichuan");
            jsonObject.put("queryParams", jo);
            jsonArray.put(jsonObject);
            // With isAllConfig, the array gets a second entry holding only a type, e.g.
            // [{…home…},{"type":"globalJsonConfig"}].
            if(isAllConfig)
            {
                JSONObject jo11 = new JSONObject();
                jo11.put("type", "globalJsonConfig");
                jsonArray.put(jo11);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramMap.put("queryParams", jsonArray.toString());

        initExtGlobalDataParams(utdid);
    }
    /**
     * Calls initExt first and then adds utdid, so paramMap must still be set when initExt returns.
     */
    public void initExtGlobalDataParams(String utdid)
    {
        initExt();
        paramMap.put("utdid", utdid);
    }

}
