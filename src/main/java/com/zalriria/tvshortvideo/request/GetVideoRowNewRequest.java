/*
 * Builds a scene search request that packs its paging arguments into a single JSON text parameter
 * with a fixed page size of 30.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class GetVideoRowNewRequest extends RequestBkbmBase {

    private String API = "mtop.beehive-scenes.queryServiceMtop.search";
    private String version = "1.0";

    public GetVideoRowNewRequest(String sceneId, int page){
        apiName = API;
        apiVersion= version;
        paramMap = new HashMap<String, Object>();
        paramMap.put("scenesName", "garvotraVideo");
        // For example, page 2 and sceneId 77 produce {"page": 2,"page_size": 30,"scene_id":77},
        // with sceneId inserted unquoted.
        paramMap.put("params","{\"page\": "+page+",\"page_size\": 30,\"scene_id\":"+sceneId+"}");
    }

}
