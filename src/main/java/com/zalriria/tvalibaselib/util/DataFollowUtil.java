/*
 * Requests data-follow report data for one material through the Alibc MTOP client and passes the
 * result to callbacks. assembleMapParams reshapes the caller's string map into the request body,
 * and the per-material fields go out as JSON objects keyed by materialId. The click and exposure
 * path first checks BaseConstant.ACH_HTT_EXS_SALT. If it is empty, the path fetches the global
 * config, which stores the salt and key in BaseConstant and in SharedPreferences, and sends only
 * after that succeeds. All results arrive asynchronously through network listeners. Parse failures
 * in the send paths are caught and reported instead of thrown.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvalibaselib.request.DataFollowRequest;
import com.zalriria.tvalibaselib.request.RequestGlobalData;
import com.ut.device.UTDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataFollowUtil {


    /**
     * Sends the request and reports the first model entry's reportData and uri through callback. A
     * response without a model array gives onFail with the response's own code and message. Unlike
     * the overloads below, this form never calls TDESUtil.setKeyAndSalt and never checks the salt.
     */
    public static void getDataFollowInfo(Context context, Map<String, String> requestParams, GarvoTraMTOPRequest.MTOPRequestListener callback) {

        Map<String, Serializable> param = assembleMapParams(requestParams);
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        DataFollowRequest dataFollowRequest = new DataFollowRequest(param);
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONArray model = jsonObject.optJSONArray("model");
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (model == null) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                        return;
                    }
                    // getString throws if the model array is empty or the first entry lacks
                    // reportData, and the catch below turns that into onFail with code -1.
                    String reportData = model.getJSONObject(0).getString("reportData");
                    // optString gives an empty string when the uri key is missing, so a success
                    // can carry an empty uri.
                    String uri = model.getJSONObject(0).optString("uri");
                    if (callback != null) {
                        callback.onSuccess(reportData, uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail("-1", e.toString());
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.i("DataFollowUtil", "getDataFollowInfo error:" + networkResponse.errorMsg);
                if (callback != null) {
                    // The network layer's errorCode is passed through as it is; only the
                    // parse-failure path above uses the fixed code -1.
                    callback.onFail(networkResponse.errorCode, networkResponse.errorMsg);
                }

            }
        }, dataFollowRequest);
    }

    /**
     * Same as the five-argument form with a null BackLinkCallback, so a click's uri goes to
     * SimpleUriParser.parse.
     */
    public static void getDataFollowInfo(final Context context, Map<String, String> requestParams, final boolean isClick, final UTAnalyUtils.OnHandleEventIdListener listener) {
        getDataFollowInfo(context, requestParams, isClick, null, listener);
    }

    public static void getDataFollowInfo(final Context context, final Map<String, String> requestParams, final boolean isClick, final UTAnalyUtils.BackLinkCallback callback, final UTAnalyUtils.OnHandleEventIdListener listener) {
        // The salt check below reads BaseConstant.ACH_HTT_EXS_SALT after this call has run.
        TDESUtil.setKeyAndSalt(context);
        if (TextUtils.isEmpty(BaseConstant.ACH_HTT_EXS_SALT)) {
            initGlobalData(context, new GarvoTraMTOPRequest.GlobalDataRequestListener() {
                @Override
                public void onResponse(boolean success) {
                    // When the config fetch fails, the request is dropped: neither callback nor
                    // listener hears about it.
                    if (success) {
                        sendDataFollowRequest(context, requestParams, isClick, callback, listener);
                    }
                }
            });
        } else {
            sendDataFollowRequest(context, requestParams, isClick, callback, listener);
        }
    }

    /**
     * On success this takes reportData from the first model entry and routes it by isClick. A
     * click goes to UTAnalyUtils.handleClick, and then the uri goes to callback.backLinkUrl or,
     * with no callback, to SimpleUriParser.parse. An exposure goes to handleExpose, and the uri is
     * not read.
     */
    private static void sendDataFollowRequest(final Context context, Map<String, String> requestParams, final boolean isClick, final UTAnalyUtils.BackLinkCallback callback, final UTAnalyUtils.OnHandleEventIdListener listener) {
        Map<String, Serializable> param = assembleMapParams(requestParams);
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        DataFollowRequest dataFollowRequest = new DataFollowRequest(param);
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONArray model = jsonObject.optJSONArray("model");
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Each failure path calls backLinkUrl with an empty string before onError,
                    // while the listener gets only the message text.
                    if (model == null) {
                        if (callback != null) {
                            callback.backLinkUrl("");
                            callback.onError(code, message);
                        }
                        if (listener != null) {
                            listener.onError(message);
                        }
                        return;
                    }
                    String reportData = model.getJSONObject(0).getString("reportData");
                    if (isClick) {
                        // handleClick runs before the uri is read, so an exception from it skips
                        // the link step and lands in the catch below.
                        UTAnalyUtils.handleClick(reportData, context, listener);

                        String uri = model.getJSONObject(0).optString("uri");
                        if (callback != null) {
                            callback.backLinkUrl(uri);
                        } else {
                            SimpleUriParser.parse(context, uri);
                        }
                    } else {
                        UTAnalyUtils.handleExpose(reportData, context, listener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.backLinkUrl("");
                        callback.onError("-1", e.toString());
                    }
                    if (listener != null) {
                        listener.onError(e.toString());
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e("DataFollowUtil", "getDataFollowInfo error:" + networkResponse.errorMsg);
                if (callback != null) {
                    callback.backLinkUrl("");
                    callback.onError(networkResponse.errorCode, networkResponse.errorMsg);
                }
                if (listener != null) {
                    listener.onError(networkResponse.errorMsg);
                }
            }
        }, dataFollowRequest);
    }

    /**
     * 组装请求的参数
     */
    private static Map<String, Serializable> assembleMapParams(Map<String, String> requestParams) {
        // passport, sceneSign and uriJumpPlatform are always put, as null values if absent.
        // Optional keys below are added only when present and non-empty.
        Map<String, Serializable> param = new HashMap<>();

        param.put("passport", requestParams.get("passport"));
        param.put("sceneSign", requestParams.get("sceneSign"));
        param.put("uriJumpPlatform", requestParams.get("uriJumpPlatform"));

        final String materialId = requestParams.get("materialId");
        ArrayList<String> materiaIds = new ArrayList<String>();
        // The list holds just this one id, and every per-material map below uses the same id as
        // its only key.
        materiaIds.add(materialId);
        param.put("materialIds", materiaIds);

        if (requestParams.containsKey("version") && !TextUtils.isEmpty(requestParams.get("version"))) {
            param.put("version", requestParams.get("version"));
        }
        if (requestParams.containsKey("appkey") && !TextUtils.isEmpty(requestParams.get("appkey"))) {
            param.put("appkey", requestParams.get("appkey"));
        }

        if (requestParams.containsKey("itemId") && !TextUtils.isEmpty(requestParams.get("itemId"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put(materialId, requestParams.get("itemId"));
            // Example: materialId "m1" with itemId "42" gives itemMap as the string {"m1":"42"}.
            // shopMap, urlMap and showTypeMap take the same shape.
            param.put("itemMap", toJSONString(map));
        }

        if (requestParams.containsKey("shopId") && !TextUtils.isEmpty(requestParams.get("shopId"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put(materialId, requestParams.get("shopId"));
            param.put("shopMap", toJSONString(map));
        }

        if (requestParams.containsKey("url") && !TextUtils.isEmpty(requestParams.get("url"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put(materialId, requestParams.get("url"));
            param.put("urlMap", toJSONString(map));
        }

        if (requestParams.containsKey("showType") && !TextUtils.isEmpty(requestParams.get("showType"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put(materialId, requestParams.get("showType"));
            param.put("showTypeMap", toJSONString(map));
        }

        if (requestParams.containsKey("externalExtParams") && !TextUtils.isEmpty(requestParams.get("externalExtParams"))) {
            param.put("externalExtParams", requestParams.get("externalExtParams"));
        }
        return param;
    }


    private static String toJSONString(HashMap<String, String> map) {
        // Any Throwable during conversion leaves this empty string as the result, so the parameter
        // is still sent, just empty.
        String result = "";
        try {
            JSONObject mapjson = new JSONObject(map);
            result = mapjson.toString();
        } catch (Throwable e) {
        }
        return result;
    }

    //初始化盐秘钥
    public static void initGlobalData(final Context context, final GarvoTraMTOPRequest.GlobalDataRequestListener listener) {
        // Requests the sdkConfig global data for this device's UTDID. The listener gets true only
        // when globalJsonConfig is present. A missing object, a JSON parse error or a network
        // error gives false.
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestGlobalData globalData = new RequestGlobalData(true, "sdkConfig", UTDevice.getUtdid(context));
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                Log.i("TAG", "datafollow initglobaldata success");
                String jsonData = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject object = jsonObject.optJSONObject("globalJsonConfig");
                    if (object != null) {
                        // optString yields an empty string for a missing key. A config without
                        // sdk_encry_md5_salt still reports success but leaves the salt empty, so
                        // the next click or exposure request fetches the config again.
                        BaseConstant.ACH_HTT_EXS_SALT = object.optString("sdk_encry_md5_salt");
                        BaseConstant.ACH_HTT_EXS_PP = object.optString("sdk_encry_secret_key");
                        // Stored in the private shortvideo preferences. apply writes to disk
                        // asynchronously, so the listener is called without waiting for the write.
                        SharedPreferences  shortvideo = context
                                .getSharedPreferences("shortvideo",
                                        context.MODE_PRIVATE);
                        shortvideo.edit().putString("ach_htt_exs_salt", BaseConstant.ACH_HTT_EXS_SALT)
                                .putString("ach_htt_exs_pp", BaseConstant.ACH_HTT_EXS_PP)
                                .apply();
                        // In getDataFollowInfo, this true is what triggers sendDataFollowRequest.
                        listener.onResponse(true);

                    } else {
                        listener.onResponse(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResponse(false);
                }

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // A false here means the pending data-follow request is never sent.
                listener.onResponse(false);
            }
        }, globalData);
    }


}
