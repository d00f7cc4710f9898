/*
 * Builds the POST timeline request from a program's metadata, with needAuth set. Ids, names,
 * publish age, genre, episode fields, duration, ip and categories go straight into paramMap, and
 * the actor list is turned into a single bracketed string of quoted names.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.List;

/**
 * 获取节目时间线
 */
public class TimelineRequest extends RequestBkbmBase {


    /**
     * Every string argument is stored as given, null included; duration is the only int and is
     * boxed into the map.
     */
    public TimelineRequest(String appKey, String outerProgramId, String programName, String publishAge,
                           String genre, String episodeCount, String outerEpisodeId, String episodeName,
                           String currentEpisode ,int duration, String ip, List<String> actorName,
                           String categories) {

        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.gettimeline";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        paramMap = new HashMap<String, Object>();

        paramMap.put("appKey",appKey);
        paramMap.put("outerProgramId",outerProgramId);
        paramMap.put("programName", programName);
        paramMap.put("publishAge", publishAge);
        paramMap.put("genre", genre);
        paramMap.put("episodeCount", episodeCount);
        paramMap.put("outerEpisodeId", outerEpisodeId);
        paramMap.put("episodeName", episodeName);
        paramMap.put("currentEpisode", currentEpisode);

        //duration
        paramMap.put("duration",duration);

        //ip
        paramMap.put("ip", ip);

        //actorName
        if(actorName != null && actorName.size() != 0){
            // Quoted names are joined with commas and then bracketed, so Ann and Bo give
            // ["Ann","Bo"]. A null or empty list sends no actorName key.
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

        //categories
        paramMap.put("categories", categories);



        requestType = this.hashCode();
        initExt(appKey);
    }


}
