package com.yunos.tv.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Taoke (affiliate) tracking of the host app: asks the trace service for the safe id of an item
 * view, with the same API and params as the SDK's taoke delegate.
 */
public class TKUtils {

    private static final String API = "mtop.taobao.garvotra.taokeservice.trace";
    private static final String API_VERSION = "1.0";

    public interface TaokeSafeCallback {
        void onTaokeSafeIdResult(String tkSafeId);
    }

    /**
     * The callback gets the safe id, or null when the request fails.
     */
    public static void getTaokeSafeId(String tid, String sellerId, String shopId, String bizCode, String type, boolean isKMB, final TaokeSafeCallback callback) {
        Map<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "tid", tid);
        putIfNotEmpty(params, "sellerId", sellerId);
        putIfNotEmpty(params, "shopId", shopId);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "bizCode", bizCode);
        params.put("km", isKMB ? "1" : "0");
        params.put("needWua__", "true");
        BusinessRequest.getBusinessRequest().requestCustom(API, API_VERSION, params, false, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                String safeId = null;
                if (resultCode == 200) {
                    try {
                        safeId = JSON.parseObject(data).getString("result");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onTaokeSafeIdResult(safeId);
                }
            }
        });
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
