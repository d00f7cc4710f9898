/*
 * Sets up a follow request that requires login; the constructor fills in the API name, the version
 * and a new parameter map.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class AddFollowRequest extends RequestBkbmBase {

    private String VERSION="3.2";

    public AddFollowRequest(String followedId) {
        apiName = "mtop.taobao.social.follow.weitao.add";
        apiVersion = VERSION;
        needLogin = true;
        paramMap = new HashMap<String, Object>();
        // A null or empty followedId is left out of the map, but originBiz and type "1" are always
        // sent.
        if (!TextUtils.isEmpty(followedId)){
            paramMap.put("followedId", followedId);
        }
        paramMap.put("originBiz", "zalriria");
        paramMap.put("type", "1");
    }
}
