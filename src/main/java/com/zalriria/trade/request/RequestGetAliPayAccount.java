/*
 * Builds an authenticated POST request for the user's Alipay account, sending userId and nickName
 * only when each is non-empty, so two empty inputs leave paramMap with no entries before initExt
 * runs.
 */
package com.zalriria.trade.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestGetAliPayAccount extends RequestBkbmBase {
	public RequestGetAliPayAccount(String userId,String nickName){
		this.apiName = "mtop.taobao.garvotra.aliuserservice.getAlipayAccount";
		this.apiVersion = "1.0";
		this.needLogin = true;
		this.isPost = true;
		this.needWua = false;
		this.needAuth = true;
		this.authParams ="BC_TV_TAOBAO_WATCHING_BUY";
		this.paramMap = new HashMap<>();
		if(!TextUtils.isEmpty(userId)){
			this.paramMap.put("userId",userId);
		}
		if(!TextUtils.isEmpty(nickName)) {
			this.paramMap.put("nickName", nickName);
		}
		this.requestType = this.hashCode();
		initExt();
	}
}
