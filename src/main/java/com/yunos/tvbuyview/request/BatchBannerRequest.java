/*
 * Builds a POST banner request that needs no login, sending the shared app key, the caller's
 * activity code list and a fixed true flag.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class BatchBannerRequest extends RequestBkbmBase {
    public BatchBannerRequest(String activityCodeList) {
        initParams(activityCodeList);
    }

    private void initParams(String activityCodeList) {
        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.batchGetBannerV2";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appkey", CommonConstans.appkey);
        paramMap.put("activityCodeList", activityCodeList);
        paramMap.put("dynamicSwith", true);
        // Uses this instance's hash code as its request type, giving each built request its own
        // tag.
        requestType = this.hashCode();
        initExt(CommonConstans.appkey);
    }
}
