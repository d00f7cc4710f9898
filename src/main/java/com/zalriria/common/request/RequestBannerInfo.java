/*
 * Describes a posted banner-info call keyed by an outer program id and name, by a banner id, or by
 * all four values. Each constructor funnels into init, which always sends the appkey and adds
 * every other value only when it is non-empty.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBannerInfo extends RequestBkbmBase {

    /**
     * 获取广告位信息
     */
    public RequestBannerInfo (String outerProgramId,String outerProgramName) {
        // Program-only form: bannerId and activityCode are null, so they are left out of paramMap.
        this(outerProgramId,outerProgramName,null,null);
    }
    /**
     * 获取广告位信息
     */
    public RequestBannerInfo (String bannerId) {
        // Banner-only form. For example, RequestBannerInfo("b1") sends just the appkey and
        // bannerId=b1.
        this(null,null,bannerId,null);
    }

    /**
     * 获取广告位信息
     */
    public RequestBannerInfo (String outerProgramId,String outerProgramName,String bannerId,String activityCode) {
        init(outerProgramId,outerProgramName,bannerId,activityCode);
    }

    private void init(String outerProgramId,String outerProgramName,String bannerId,String activityCode)
    {
        this.apiName = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        paramMap = new HashMap<>();
        paramMap.put("appkey", CommonConstans.appkey);
        if (!TextUtils.isEmpty(bannerId)) {
            paramMap.put("bannerId", bannerId);
        }
        if (!TextUtils.isEmpty(outerProgramId)) {
            paramMap.put("outerProgramId", outerProgramId);
        }
        if (!TextUtils.isEmpty(outerProgramName)) {
            paramMap.put("outerProgramName", outerProgramName);
        }
        if (!TextUtils.isEmpty(activityCode)) {
            paramMap.put("activityCode", activityCode);
        }

        this.requestType = this.hashCode();
        // This overload of initExt takes the appkey, while the other requests here call it with no
        // argument.
        initExt(CommonConstans.appkey);
    }
}
