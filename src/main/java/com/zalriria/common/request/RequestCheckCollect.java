/*
 * Describes a posted, no-login check call for one item. The type is fixed to "1", and sid is taken
 * from UserManager.getUserId().
 */
package com.zalriria.common.request;

import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestCheckCollect extends RequestBkbmBase {
	private static final String TYPE_AUCTION = "1";

	public RequestCheckCollect(String itemId) {
		this.apiName = "mtop.favorite.checkUserCollect";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
		this.needAuth = true;

		paramMap = new HashMap<>();
		paramMap.put("itemId", itemId);
		paramMap.put("type",TYPE_AUCTION);
		paramMap.put("sid", UserManager.getUserId());

		this.requestType = this.hashCode();
		initExt();

	}
}
