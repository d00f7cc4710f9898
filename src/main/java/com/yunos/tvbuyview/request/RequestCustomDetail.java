/*
 * Builds a detail request: scalar arguments go straight into paramMap, the three program
 * identifiers are packed into a JSON string under "ext", and the tids array is joined into one
 * comma-separated value.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCustomDetail extends RequestBkbmBase {

    public RequestCustomDetail(String appkey, String tvId,
                               String outerProgramId, String outerEpisodeId, String[] tids, String q,
                               String id,String ip, String source){
        apiName = "mtop.taobao.garvotra.tvbuyvodservice.getDetail";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appkey);
        paramMap.put("q", q);
        // A null or non-numeric id throws NumberFormatException, so the constructor fails before
        // any later parameter is set.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source", source);
        paramMap.put("version", 2);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tvId", tvId);
            jsonObject.put("outerProgramId", outerProgramId);
            jsonObject.put("outerEpisodeId", outerEpisodeId);
            paramMap.put("ext", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String aidsString = "";
        if (tids != null && tids.length != 0) {
            // Each id gets a trailing comma; {"7","9"} becomes "7,9," and the substring below
            // trims it to "7,9".
            for (int i = 0; i < tids.length; i++) {
                aidsString = aidsString + tids[i] + ",";
            }
        }
        // A null or empty array leaves aidsString empty, so no "tids" key is sent at all.
        if(!aidsString.equals("")) {
            paramMap.put("tids",  aidsString.substring(0, aidsString.length() - 1));
            TvBuyLog.e("TBDetailV6Request", apiName + " = "
                    + aidsString.substring(0, aidsString.length() - 1));
        }

        requestType = this.hashCode();
        initExt(appkey);
    }

}
