/*
 * Builds a version 2.0 POST request for welfare data tied to one activity code, with an image URL
 * sent alongside it.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class WelfareByActivityRequest extends RequestBkbmBase {
    public WelfareByActivityRequest(String activityCode, String imgUrl) {
        initParams(activityCode, imgUrl);
    }

    private void initParams(String activityCode, String imgUrl) {
        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.getWelfareByActivityCode";
        this.apiVersion = "2.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        paramMap = new HashMap<String, Object>();
        // With a null or empty activity code neither parameter is added, so imgUrl is dropped too
        // and the map stays empty.
        if (!TextUtils.isEmpty(activityCode)) {
            paramMap.put("activityCode", activityCode);
            paramMap.put("imgUrl", imgUrl);
        }

        requestType = this.hashCode();
        initExt(CommonConstans.appkey);
    }
}
