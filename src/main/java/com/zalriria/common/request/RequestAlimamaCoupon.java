/*
 * Describes a login-required coupon-apply call that carries a fixed pid, the item id and the
 * coupon key, then calls initExt.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestAlimamaCoupon extends RequestBkbmBase {

	/**
	 * 获取优惠券链接
	 */
	public RequestAlimamaCoupon(String itemId, String couponKey) {
		this.apiName = "mtop.alimama.union.hsf.coupon.apply";
		this.apiVersion = "1.0";
		this.needLogin = true;
		paramMap = new HashMap<>();
		paramMap.put("pid", "YOUR_ALIMAMA_PID");
		// 宝贝id
		paramMap.put("itemId", itemId);
		paramMap.put("couponKey", couponKey);
		initExt();
	}

}
