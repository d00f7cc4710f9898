/*
 * Describes a posted, no-login call with needAuth set. It sends one item id inside a JSON array
 * string, with fixed appName and favType values.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONArray;

public class RequestCancelCollect extends RequestBkbmBase {

	public RequestCancelCollect(String itemId) {
		this.apiName = "mtop.taobao.mercury.delCollects";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
		this.needAuth = true;

		paramMap = new HashMap<>();
		// The single id is wrapped as a JSON array string; for example, item 123 becomes ["123"].
		JSONArray itemIdsArray = new JSONArray();
        itemIdsArray.put(itemId);
		paramMap.put("itemIds", itemIdsArray.toString());
		paramMap.put("appName","detail");
		paramMap.put("favType","1");
		this.requestType = this.hashCode();
		initExt();

	}
}
