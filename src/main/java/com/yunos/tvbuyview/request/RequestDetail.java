/*
 * Builds a detail request for the dotItem API. Besides the fields it shares with the custom detail
 * request, it adds the sub app key, a umtoken read from SecurityUtil at construction time, the
 * business type, categories and a version-control flag. The actor list is serialized as a
 * bracketed string of quoted names, and tids are joined by commas.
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

public class RequestDetail extends RequestBkbmBase {

    public RequestDetail(String appkey, String tvId,
                         String outerProgramId, String outerEpisodeId, String[] tids,String q,String id,String ip,
                         List<String> actorName, String categories, String source){
        apiName = "mtop.taobao.garvotra.dotItmService.dotItem";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appkey);
        paramMap.put("q", q);
        // Parsing happens here, so a null or non-numeric id makes the constructor throw
        // NumberFormatException.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source", source);
        paramMap.put("version", 2);
        paramMap.put("subkey", CommonConstans.subAppkey);
        paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
        paramMap.put("business", UTAnalyUtils.Type);
        // Put even when null, since HashMap accepts null values.
        paramMap.put("categories",  categories);
        paramMap.put("versionControl", true);
        String actorString = "";
        // A null or empty list sends no actorName key.
        if (actorName != null && actorName.size() != 0) {
            for (int i = 0; i < actorName.size(); i++) {
                // Each name is wrapped in double quotes and followed by a comma; for names Ann and
                // Bo the loop builds "Ann","Bo", and the next step drops the last comma and adds
                // brackets, giving ["Ann","Bo"].
                String actor = "\""+ actorName.get(i)+"\"";
                actorString = actorString + actor + ",";
            }
            if (actorString != null && !actorString.equals("")){
                actorString = "["+actorString.substring(0,actorString.length()-1)+"]";
                paramMap.put("actorName",  actorString);
            }
        }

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
            for (int i = 0; i < tids.length; i++) {
                aidsString = aidsString + tids[i] + ",";
            }
        }
        // Only a non-empty joined id list is sent, trimmed of its trailing comma, so "3,4,"
        // becomes "3,4".
        if(!aidsString.equals("")) {
            paramMap.put("tids",  aidsString.substring(0, aidsString.length() - 1));
            TvBuyLog.e("TBDetailV6Request", apiName + " = "
                    + aidsString.substring(0, aidsString.length() - 1));
        }

        requestType = this.hashCode();
        initExt(appkey);
    }

}
