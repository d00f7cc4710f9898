/*
 * Describes a posted, no-login page-data call. It is built either from an arbitrary parameter map
 * or from a single page id, and both constructors set the same api name and flags.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestComponentPageInfo extends RequestBkbmBase {

	/**
	 * 获取页面信息
	 */
	public RequestComponentPageInfo(Map<String, String> params) {
		this.apiName = "mtop.taobao.garvotra.delivery.tangram.getpagedata";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
		paramMap = new HashMap<>();
		// A null map yields a request with no parameters of its own. Entries are copied, so later
		// changes to the caller's map do not reach this request.
		if(params != null) {
			Set<Map.Entry<String, String>> set = params.entrySet();
			for(Map.Entry<String,String> entry:set)
			{
				paramMap.put(entry.getKey(),entry.getValue());
			}
		}

		initExt();
	}


	/**
	 * 获取页面信息
	 */
	public RequestComponentPageInfo(String id) {
		this.apiName = "mtop.taobao.garvotra.delivery.tangram.getpagedata";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
			
		paramMap = new HashMap<>();
		// Same as passing a map that holds only pageId.
		paramMap.put("pageId", id);

		initExt();
	}

}
