/*
 * Builds a welfare-by-activity-code request at API version 2.0; which parameters it sends depends
 * on whether an activity code was supplied.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestPreGameBanner extends RequestBkbmBase {

    public RequestPreGameBanner(String activityCode, String ftsKey) {
        init(activityCode, ftsKey);
    }

    private void init(String activityCode, String ftsKey) {
        apiName = "mtop.taobao.garvotra.tvbuyvodservice.getWelfareByActivityCode";
        apiVersion = "2.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        // A null or empty activityCode leaves the parameter map empty, and ftsKey is dropped with
        // it, because it only travels as "imgUrl" alongside a code.
        if (!TextUtils.isEmpty(activityCode)) {
            paramMap.put("activityCode", activityCode);
            paramMap.put("imgUrl", ftsKey);
        }
        requestType = this.hashCode();
        initExt(CommonConstans.appkey);
    }


}
