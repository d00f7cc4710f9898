/*
 * Describes a pre-draw lottery call that sends only the draw key. Login, post and auth flags keep
 * whatever the base class sets.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestBenefitPreLotteryDraw extends RequestBkbmBase {

	/**
	 * 预抽卡
	 */
	public RequestBenefitPreLotteryDraw(String drawKey) {
		this.apiName = "mtop.taobao.garvotra.hermes.lottery.preLotteryDraw";
		this.apiVersion = "1.0";
		paramMap = new HashMap<>();
		paramMap.put("drawKey", drawKey);
		initExt();
	}

}
