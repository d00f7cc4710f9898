/*
 * Describes a no-login item detail call. It adds a channel params JSON string when bybt is true,
 * and it sets a buyer id from the logged-in user or, failing that, from the device uid.
 */
package com.zalriria.common.request;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class OpenDetailRequest extends RequestBkbmBase {

	private static final String accessKey = "YOUR_ACCESS_KEY";


	/**
	 * 获取商品详情
	 * @param bybt 百亿补贴
	 */
	public OpenDetailRequest(String itemId, boolean bybt) {
		this.apiName = "mtop.alibaba.detail.open.getdetail";
		this.apiVersion = "1.0";
		this.needLogin = false;
		paramMap = new HashMap<>();
		paramMap.put("itemId", itemId);
		paramMap.put("accessKey", accessKey);
		if (bybt) {
			paramMap.put("params", "{\"u_channel\":\"bybtqdyh\",\"umpChannel\":\"bybtqdyh\"}");
		}
		// When no user is logged in, the device uid is tried instead. If it is empty or the lookup
		// throws, buyerId is left out.
		if (UserManager.isLogin()) {
			paramMap.put("buyerId", UserManager.getUserId());
		} else {
			//获取tbUid
			try {
				String tbUid = ZPDevice.getAugurTbUid(null);
				if (!TextUtils.isEmpty(tbUid)) {
					paramMap.put("buyerId", tbUid);
				}
			}catch (Exception e)
			{

			}
		}
		// Created only when still null, so any headers already present are kept.
		if (null == extHeaders) {
			extHeaders = new HashMap<>();
		}
		extHeaders.put("from_ap", "garvotra");
	}

	public OpenDetailRequest(String itemId) {
		// The single-argument form is the plain detail call without the channel params.
		this(itemId,false);
	}

}
