/*
 * Builds the authenticated create-order POST request. It sends the item id when present, the order
 * id and a source flag. When the set-top box id is known it also sends device id and appkey, and
 * initExt receives the appkey too.
 */
package com.zalriria.trade.request;

import android.text.TextUtils;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.tvalibaselib.util.DeviceUtil;

import java.util.HashMap;

public class RequestQueryCreateGarvoTraOrder extends RequestBkbmBase {
	/**
	 * Starts from the auth SDK's device id, but the constructor replaces it with
	 * DeviceUtil.getStbID() before it is read.
	 */
	private String stbId = DeviceInfo.deviceId;
	public RequestQueryCreateGarvoTraOrder(String itemNumId,String orderId,String cartFlag,String appkey){
		this.apiName = "mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder";
		this.apiVersion = "1.0";
		this.needLogin = true;
		this.isPost = true;
		this.needWua =false;
		this.needAuth = true;
		this.paramMap = new HashMap<String, String>();
		this.stbId = DeviceUtil.getStbID();
		if(!TextUtils.isEmpty(itemNumId)){
			this.paramMap.put("itemNumId",itemNumId);
		}
		this.paramMap.put("bizOrderId",orderId);
		// The cartFlag key is always "2"; the caller's cartFlag argument is sent under from
		// instead.
		this.paramMap.put("cartFlag", "2");
		this.paramMap.put("from", cartFlag);
		// With no set-top box id, neither deviceId nor appkey is put in the map.
		if(!TextUtils.isEmpty(stbId)){
			this.paramMap.put("deviceId",stbId);
			this.paramMap.put("appkey", appkey);
		}
		this.requestType = this.hashCode();
		initExt(appkey);
	}

}
