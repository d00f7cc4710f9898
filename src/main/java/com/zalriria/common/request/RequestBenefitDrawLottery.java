/*
 * Describes a lottery draw call whose parameters are all copied from the caller's map. The
 * constants give the poolType key and its VIEW and DRAW values.
 */
package com.zalriria.common.request;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;

public class RequestBenefitDrawLottery extends RequestBkbmBase {

	public RequestBenefitDrawLottery(Map<String, String> params) {
		this.apiName = "mtop.taobao.garvotra.hermes.GameContainerService.lotteryDraw";
		this.apiVersion = "1.0";
		paramMap = new HashMap<>();
		// params must not be null, because HashMap.putAll throws on a null map.
		paramMap.putAll(params);
		initExt();
	}

	public static final String POOL_TYPE_KEY = "poolType";

	public static final String POOL_TYPE_VIEW = "VIEW";
	public static final String POOL_TYPE_DRAW = "DRAW";
}
