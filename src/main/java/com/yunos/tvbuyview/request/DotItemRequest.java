/*
 * Builds the POST request for the dotItem service from program, episode, search and actor details.
 * Plain fields go straight into paramMap, and the three TV identifiers are packed as one JSON
 * string under ext. Actors become a bracketed, quoted list string and tids a comma-joined string.
 * A sub app key, a token from SecurityUtil and the analytics business type are added as well.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取详情数据
 */
public class DotItemRequest extends RequestBkbmBase {

    public DotItemRequest(String appKey, String tvId, String outerProgramId, String outerEpisodeId,
                          String[] tids, String q, String id, String ip,List<String> actorName, String categories,String source) {

        this.apiName = "mtop.taobao.garvotra.dotItmService.dotItem";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();

        paramMap.put("appKey", appKey);
        paramMap.put("q", q);
        // id must be a decimal long string; a null or non-numeric id throws NumberFormatException,
        // so the constructor fails.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source", source);

        //version
        paramMap.put("version", 2);

        //subkey umtoken
        paramMap.put("subkey", CommonConstans.subAppkey);
        paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());

        //business
        paramMap.put("business", UTAnalyUtils.Type);

        //categories
        paramMap.put("categories", categories);

        //versionControl
        paramMap.put("versionControl", true);

        //actorName
        if(actorName != null && actorName.size() != 0){
            // Each name is quoted and followed by a comma, so Ann and Bo give "Ann","Bo",. The
            // step below cuts the last comma and adds brackets, giving ["Ann","Bo"].
            String name = "";
            for (int i = 0; i < actorName.size(); i++) {
                String upperCaseName = "\"" + actorName.get(i) + "\"";
                name += upperCaseName + ",";
            }
            if(!name.equals("")){

                String upperCaseName = "[" + name.substring(0, name.length() -1 ) + "]";
                paramMap.put("actorName", upperCaseName);
            }
        }


        // A JSONException only leaves out ext; the rest of the request is still built.
        try {
            //ext
            JSONObject ext = new JSONObject();
            ext.put("tvId", tvId);
            ext.put("outerProgramId", outerProgramId);
            ext.put("outerEpisodeId", outerEpisodeId);

            paramMap.put("ext", ext.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //tids
        String tids0 = "";
        // Tids 7 and 9 become "7,9," and the trailing comma is cut below to "7,9". A null or empty
        // array leaves the string empty, so no tids key is sent.
        if (tids != null && tids.length != 0) {
            for (int i = 0; i < tids.length; i++) {
                tids0 += tids[i] + ",";
            }
        }
        if (!tids0.equals("")) {
            paramMap.put("tids", tids0.substring(0, tids0.length() - 1));
            TvBuyLog.e("TBDetailV6Request", apiName + " = " + tids0.substring(0, tids0.length() - 1));
        }


        requestType = this.hashCode();
        initExt(appKey);
    }


}
