/*
 * Describes a posted, login-required benefit draw call whose only parameter is the caller's
 * drawReqUri.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBenefitDraw extends RequestBkbmBase {

	public RequestBenefitDraw(String drawReqUri) {
		this.apiName = "mtop.taobao.garvotra.benefit.draw";
		this.apiVersion = "1.0";
		this.needLogin = true;
		this.isPost = true;
		this.needWua = false;
		paramMap = new HashMap<>();
		paramMap.put("drawReqUri", drawReqUri);
		initExt();
	}

}
