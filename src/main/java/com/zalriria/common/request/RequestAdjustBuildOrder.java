/*
 * Describes a posted order-adjust call that needs login and authorization. It forwards the
 * caller's params string unchanged and always asks for a gzip feature.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestAdjustBuildOrder extends RequestBkbmBase {

	public RequestAdjustBuildOrder(String params) {
        apiName = "mtop.trade.adjustBuildOrder";
        apiVersion = "1.0";
        needLogin = true;
        isPost = true;
        needWua = false;
		needAuth = true;
		authParams = "BC_TV_TAOBAO_WATCHING_BUY";


		paramMap = new HashMap<>();
        // A null or empty params string is left out rather than sent as an empty value.
        if(!TextUtils.isEmpty(params)) {
            paramMap.put("params", params);
        }
        // feature is a JSON string literal, added on every call.
        paramMap.put("feature","{\"gzip\":\"true\"}");
		this.requestType = this.hashCode();
		initExt();
	}

}
