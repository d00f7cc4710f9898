/*
 * Builds an OkHttp Call for a GET to a fixed configuration URL, leaving it to the caller to
 * execute or enqueue it.
 */
package com.zalriria.common.request;

import com.zalriria.common.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GlobalConfigRequest {

    private static final String TAG = "GlobalConfig";

    private static final String URL = "https://fragment.tmall.com/yunos/quanjupeizhi?spm=a312d.7832034.0.0.48206188U3N8N5";


    public static Call getCall() {
        TvBuyLog.d(TAG, "getItemDetailV6  url = " + URL);
        // A new client is created on every call, so calls share no connection pool or cache.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder RequestBuilder = new Request.Builder()
                .url(URL);
        Request request = RequestBuilder.build();
        return okHttpClient.newCall(request);
    }
}
