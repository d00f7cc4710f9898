/*
 * Builds the timeline request for an on-demand episode, sending program and episode metadata,
 * playback duration, client ip, the actor list as a bracketed string of quoted names, and the
 * categories. It uses the same API name and version as the live-channel timeline request; the two
 * differ in their parameters and in how initExt is called.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.List;

/**
 * 节目的时间轴请求
 */
public class RequestTimeLine extends RequestBkbmBase {

    public RequestTimeLine(String appKey,String outerProgramId,String programName ,String publishAge ,String genre ,String episodeCount ,
                           String outerEpisodeId ,String episodeName ,String currentEpisode,int duration,String ip, List<String> actorName,String categories
    ){
        apiName = "mtop.taobao.garvotra.tvbuyvodservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("outerProgramId", outerProgramId);
        paramMap.put("programName", programName);
        paramMap.put("publishAge", publishAge);
        paramMap.put("genre", genre);
        paramMap.put("episodeCount", episodeCount);
        paramMap.put("outerEpisodeId", outerEpisodeId);
        paramMap.put("episodeName", episodeName);
        paramMap.put("currentEpisode", currentEpisode);
        // Stored as a boxed Integer, unlike the string-typed metadata around it.
        paramMap.put("duration", duration);
        paramMap.put("ip", ip);
        String actorString = "";
        // A null or empty list omits actorName; names Ann and Bo yield the string ["Ann","Bo"]
        // once the trailing comma is dropped.
        if (actorName != null && actorName.size() != 0) {
            for (int i = 0; i < actorName.size(); i++) {
                String actor = "\""+ actorName.get(i)+"\"";
                actorString = actorString + actor + ",";
            }
            if (actorString != null && !actorString.equals("")){
                actorString = "["+actorString.substring(0,actorString.length()-1)+"]";
                paramMap.put("actorName",  actorString);
            }
        }
        // Sent even when null, since HashMap accepts null values.
        paramMap.put("categories", categories);
        requestType = this.hashCode();
        initExt(appKey);
    }

}
