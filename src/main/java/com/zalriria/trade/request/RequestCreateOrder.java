/*
 * Builds the create-order POST request, which needs login and auth, wrapping the caller's params
 * string with an order marker and a gzip feature flag.
 */
package com.zalriria.trade.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

public class RequestCreateOrder extends RequestBkbmBase {
	public RequestCreateOrder(String params) {
		this.apiName = "mtop.trade.createOrder";
		this.apiVersion = "3.0";
		this.needLogin = true;
		this.isPost = true;
		this.needWua = false;
		this.needAuth = true;
		this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";
		this.paramMap = new HashMap<>();
		// The marker pairs a fixed alitv terminal tag with this device's cloud UUID, read when the
		// request is constructed.
		this.paramMap.put("orderMarker", "m:terminal=alitv|v:uuid=" + CloudUUID.getCloudUUID());
		this.paramMap.put("params", params);
		this.paramMap.put("feature", "{\"gzip\":\"true\"}");
		this.requestType = this.hashCode();
		initExt();
	}
}
