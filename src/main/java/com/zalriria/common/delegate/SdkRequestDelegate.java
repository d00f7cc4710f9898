/*
 * Sends mtop API requests through the AlibcMtop client in three modes: callback-based async,
 * worker-thread async with delivery on the main thread, and blocking sync. Every mode first strips
 * three control entries from the caller's params map and turns them into request fields. It then
 * applies per-API tweaks for the detail and lottery draw APIs before sending. MtopRequestListener2
 * listeners go through the two-thread pool and get a pre-parsed result, other listeners use the
 * library's own callback, and the sync mode converts the library response into an MtopResponse.
 */
package com.zalriria.common.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.request.RequestCustom;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkRequestDelegate implements RequestDelegate {

    private String TAG = "SdkRequestDelegate";

    /**
     * Shared by all async calls with an MtopRequestListener2 listener; with two threads, at most
     * two blocking requests from this instance run at once and later ones wait in the queue.
     */
    ExecutorService service = Executors.newFixedThreadPool(2);

    /**
     * Bound to the main looper, so callbacks posted from pool threads in asyncCall2 run on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void mtopRequest( final String api, final String apiVersion, final Map<String, String> params, final boolean needLogin, final MtopRequestListener listener) {
        // Only MtopRequestListener2 takes the pool path, because asyncCall2 blocks its thread on
        // sendRequest; any other listener goes to asyncCall, which returns at once and is called
        // back by the library.
        if (listener instanceof MtopRequestListener2) {
            Runnable runnable = new Runnable() {
                @Override
                public void run(){
                    asyncCall2(api, apiVersion, params, needLogin, listener);
                }
            };
            service.execute(runnable);
        }else{
            asyncCall(api, apiVersion, params, needLogin, listener);
        }

    }
    private void asyncCall(final String api, final String apiVersion, Map<String, String> params, final boolean needLogin, final MtopRequestListener listener){
        TvBuyLog.d(TAG,"SdkRequestDelegate --->async mtopRequest:"+api+"  p:"+ params);

        String authParams = "";
        // A null params map is treated as empty here; asyncCall2 and the sync method have no such
        // fallback.
        if(params == null){
            params = new HashMap<>();
        }
        // The control keys are removed from params itself, so the caller's map loses them; only
        // the remaining entries reach the request.
        if(params.containsKey("AUTH_PARAM_KEY____")){
            authParams = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }

        // needAuth only becomes true for a value equal to true ignoring case, e.g. "TRUE"; a value
        // like "yes" leaves it false, but the key is removed either way. needWua below follows the
        // same rule.
        boolean needAuth = false;
        if(params.containsKey("need_auth____")){
            String needAuthStr = new String(params.get("need_auth____"));
            if(needAuthStr.equalsIgnoreCase("true")) {
                needAuth = true;
            }
            params.remove("need_auth____");
        }

        boolean needWua = false;
        if(params.containsKey("needWua__")){
            String needWuaStr = new String(params.get("needWua__"));
            if(needWuaStr.equalsIgnoreCase("true")) {
                needWua = true;
            }
            params.remove("needWua__");
        }

        // The request gets a copy of the remaining params, so later changes to the caller's map do
        // not reach it.
        NetworkRequest requestCustom= new RequestCustom(api, apiVersion, new HashMap<>(params));
        requestCustom.needLogin = needLogin;

        // Exact, case-sensitive match on the detail API sets extHeaders to a new map holding only
        // from_ap; the lottery check below ignores case.
        if("mtop.alibaba.detail.open.getdetail".equals(api)){
            requestCustom.extHeaders  = new HashMap<>();
            requestCustom.extHeaders.put("from_ap","garvotra");
        }

        if(!TextUtils.isEmpty(authParams)) {
            requestCustom.authParams = authParams;
        }
        if(needAuth) {
            requestCustom.needAuth = needAuth;
        }
        if(needWua){
            requestCustom.needWua = needWua;
        }
        // Adds supportNotLogin to the request's own paramMap, not to the caller's map.
        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            requestCustom.paramMap.put("supportNotLogin", true);
        }

        // Success hands the raw jsonData to listener.onSuccess; failure passes errorCode and
        // errorMsg to onError. Nothing here switches threads, so the listener runs on whatever
        // thread the library calls back on.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener(){
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.d(TAG,"SdkRequestDelegate ---> success:" + api);
                listener.onSuccess(i, networkResponse.jsonData);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.d(TAG, "SdkRequestDelegate ---> fail:" + api + "   msg:" + networkResponse.errorMsg);
                listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg);
            }
        },requestCustom);

    }

    /**
     * Runs on a pool thread. params must be non-null, and it loses its control keys just as in
     * asyncCall.
     */
    private void asyncCall2(final String api, final String apiVersion, final Map<String, String> params, final boolean needLogin, final MtopRequestListener listener) {
        TvBuyLog.d(TAG, "SdkRequestDelegate --->async mtopRequest:" + api + "  p:" + params+"  thread:"+Thread.currentThread());

        String authParams = "";
        if (params.containsKey("AUTH_PARAM_KEY____")) {
            authParams = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }

        boolean needAuth = false;
        if (params.containsKey("need_auth____")) {
            String needAuthStr = new String(params.get("need_auth____"));
            if (needAuthStr.equalsIgnoreCase("true")) {
                needAuth = true;
            }
            params.remove("need_auth____");
        }

        boolean needWua = false;
        if (params.containsKey("needWua__")) {
            String needWuaStr = new String(params.get("needWua__"));
            if (needWuaStr.equalsIgnoreCase("true")) {
                needWua = true;
            }
            params.remove("needWua__");
        }
        NetworkRequest requestCustom = new RequestCustom(api, apiVersion, new HashMap<>(params));
        requestCustom.needLogin = needLogin;

        if ("mtop.alibaba.detail.open.getdetail".equals(api)) {
            requestCustom.extHeaders = new HashMap<>();
            requestCustom.extHeaders.put("from_ap", "garvotra");
        }

        if (!TextUtils.isEmpty(authParams)) {
            requestCustom.authParams = authParams;
        }
        if (needAuth) {
            requestCustom.needAuth = needAuth;
        }
        if (needWua) {
            requestCustom.needWua = needWua;
        }
        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            requestCustom.paramMap.put("supportNotLogin", true);
        }

        NetworkResponse response = AlibcMtop.getInstance().sendRequest(requestCustom);

        final NetworkResponse res = response;

        // httpCode arrives as text; if it cannot be parsed, e.g. null or "abc", this falls back to
        // 0 and that 0 is what the listener receives.
        int tmpHttpCode=0;
        try{
            tmpHttpCode = Integer.parseInt(response.httpCode);
        }catch (Throwable e){
            e.printStackTrace();
        }
        final int httpCode = tmpHttpCode;

        // parse on the worker thread, deliver on the main thread
        final Object paresedResp;
        if(listener instanceof MtopRequestListener2){
            MtopRequestListener2 listener2 = (MtopRequestListener2)listener;
            // parse sees jsonData whether or not the call succeeded; its result is only delivered
            // through onSuccess2 and is dropped on failure.
            paresedResp = listener2.parse(res.jsonData);
        }else{
            paresedResp = null;
        }

        Runnable cb = new Runnable() {
            @Override
            public void run() {
                // Success is judged by res.isSuccess(), not by httpCode, so a failure still
                // reports the parsed httpCode alongside errorCode and errorMsg.
                if (res.isSuccess()) {
                    if (listener instanceof MtopRequestListener2) {
                        MtopRequestListener2 listener2 = (MtopRequestListener2) listener;
                        listener2.onSuccess2(httpCode, paresedResp);
                    } else {
                        listener.onSuccess(httpCode, res.jsonData);
                    }
                } else {
                    listener.onError(httpCode, res.errorCode, res.errorMsg);
                }
            }
        };
        mainHandler.post(cb);
    }

    /**
     * Blocking variant: runs on the caller's thread and returns only after the library responds.
     * params must be non-null and also loses its control keys.
     */
    @Override
    public MtopResponse  mtopRequest(String api, String apiVersion, Map<String, String> params, boolean needLogin) {

        TvBuyLog.d(TAG, "SdkRequestDelegate --->sync mtopRequest:" + api + "  p:" + params);

        String authParams = "";
        if (params.containsKey("AUTH_PARAM_KEY____")) {
            authParams = new String(params.get("AUTH_PARAM_KEY____"));
            params.remove("AUTH_PARAM_KEY____");
        }

        boolean needAuth = false;
        if (params.containsKey("need_auth____")) {
            String needAuthStr = new String(params.get("need_auth____"));
            if (needAuthStr.equalsIgnoreCase("true")) {
                needAuth = true;
            }
            params.remove("need_auth____");
        }

        boolean needWua = false;
        if (params.containsKey("needWua__")) {
            String needWuaStr = new String(params.get("needWua__"));
            if (needWuaStr.equalsIgnoreCase("true")) {
                needWua = true;
            }
            params.remove("needWua__");
        }
        RequestCustom requestCustom = new RequestCustom(api, apiVersion, new HashMap<>(params));
        requestCustom.needLogin = needLogin;

        if (!TextUtils.isEmpty(authParams)) {
            requestCustom.authParams = authParams;
        }
        if (needAuth) {
            requestCustom.needAuth = needAuth;
        }
        if (needWua) {
            requestCustom.needWua = needWua;
        }
        if ("mtop.alibaba.detail.open.getdetail".equals(api)) {
            requestCustom.extHeaders = new HashMap<>();
            requestCustom.extHeaders.put("from_ap", "garvotra");
        }

        if(api.equalsIgnoreCase("mtop.taobao.garvotra.lottery.draw2")){
            requestCustom.paramMap.put("supportNotLogin", true);
        }
        NetworkResponse res = AlibcMtop.getInstance().sendRequest(requestCustom);

        // Only the success flag, jsonData, errorCode and errorMsg are carried over; httpCode is
        // not.
        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setSuccess(res.isSuccess);
        mtopResponse.setData(res.jsonData);
        mtopResponse.setCode(res.errorCode);
        mtopResponse.setMessage(res.errorMsg);
        return mtopResponse;
    }
}
