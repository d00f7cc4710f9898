/*
 * Builds a no-login item-detail request keyed by item id and app key. The short constructor sends
 * only those two values. The longer one also packs route, price and tvOptions into an exParams
 * JSON. It then adds version, amount, presale flag and source through addParams, which drops empty
 * values.
 */
package com.zalriria.trade.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetProductTag extends RequestBkbmBase{
	public RequestGetProductTag(String numiid,String appkey){
		this.apiName = "mtop.taobao.garvotra.itemservice.getdetail";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
		this.needWua =false;
		this.needAuth = true;
		this.paramMap = new HashMap<>();
		if(!TextUtils.isEmpty(numiid)) {
			this.paramMap.put("itemId", numiid);
		}
		if (!TextUtils.isEmpty(appkey)) {
			this.paramMap.put("appKey", appkey);
		}
		this.requestType = this.hashCode();
		initExt();
	}

	public RequestGetProductTag(String numiid, String appkey, String path, String tvOptions, String price, String source, boolean isPresell){
		this.apiName = "mtop.taobao.garvotra.itemservice.getdetail";
		this.apiVersion = "1.0";
		this.needLogin = false;
		this.isPost = true;
		this.needWua =false;
		this.needAuth = true;
		this.paramMap = new HashMap<>();
		if(!TextUtils.isEmpty(numiid)) {
			this.paramMap.put("itemId", numiid);
		}
		if (!TextUtils.isEmpty(appkey)) {
			this.paramMap.put("appKey", appkey);
		}
		// If JSON building throws, the exception is swallowed and exParams is left out, while the
		// parameters after the try block are still added.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("traceRoutes", path);
			jsonObject.put("price", price);
			if(!TextUtils.isEmpty(tvOptions)){
				jsonObject.put("tvOptions", tvOptions);
			}
			addParams("exParams",jsonObject.toString());
		} catch (JSONException e) {}
		addParams("v","2.0");
		addParams("amount",price);
		// isPresell becomes "true" or "false", which is never empty, so isPre is always sent; an
		// empty price or source is simply omitted.
		addParams("isPre", isPresell + "");
		addParams("source",source);
		this.requestType = this.hashCode();
		initExt();
	}
	/**
	 * Ignores the pair when key or value is null or empty, so this path never puts an empty string
	 * into the map.
	 */
	public void addParams(String key , String value) {
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			this.paramMap.put(key, value);
		}
	}

}
