/*
 * Describes a posted, no-login detail call at API version 5.0 with needAuth set, keyed only by
 * item id.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestFeizhu extends RequestBkbmBase {
	public RequestFeizhu(String itemid) {
		this.apiName = "mtop.trip.traveldetailskip.detail.get";
		this.apiVersion = "5.0";
		this.needLogin = false;
		this.isPost = true;
		this.needWua = false;
		this.needAuth = true;

		paramMap = new HashMap<>();
		paramMap.put("itemId", itemid);
		this.requestType = this.hashCode();
		initExt();
	}

}
