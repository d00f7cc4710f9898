/*
 * Builds a batch banner request: the activity codes arrive as one string sent under
 * "activityCodeList", together with the shared app key and a fixed flag, and requestType comes
 * from this instance's hashCode.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBannerInfoList extends RequestBkbmBase {
    public RequestBannerInfoList(String activityCodes) {
        init(activityCodes);
    }

    private void init(String activityCode) {
        apiName = "mtop.taobao.garvotra.tvbuyvodservice.batchGetBannerV2";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appkey", CommonConstans.appkey);
        paramMap.put("activityCodeList", activityCode);
        paramMap.put("dynamicSwith", true);
        requestType = this.hashCode();
        // Runs last, once every flag and parameter above is set.
        initExt(CommonConstans.appkey);
    }
}
