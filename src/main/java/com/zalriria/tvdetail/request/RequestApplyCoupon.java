/*
 * Sets up a POST request to the coupon-apply API that needs login but no wua. supplierId and
 * spreadId go into the parameter map only when they are non-empty.
 */
package com.zalriria.tvdetail.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * @description 优惠券请求
 */
public class RequestApplyCoupon extends RequestBkbmBase {
    public RequestApplyCoupon(String supplierId ,String  spreadId) {
        super();
        apiName = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
        apiVersion = "3.0";
        needLogin = true;
        isPost = true;
        needWua = false;
        paramMap = new HashMap();
        if(!TextUtils.isEmpty(supplierId)) {
            paramMap.put("supplierId", String.valueOf(supplierId));
        }

        if(!TextUtils.isEmpty(spreadId)) {
            paramMap.put("spreadId", String.valueOf(spreadId));
        }
        // requestType is taken from this object's hashCode, and initExt is called only after every
        // field above has been set.
        requestType = hashCode();
        initExt();
    }
}
