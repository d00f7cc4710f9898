/*
 * Creates OkHttp-backed calls for the mtop network layer. The constructor hands the Android
 * context to CookieManager, and each newCall wraps its request in an OkHttpCallImpl that shares
 * this factory's executor and OkHttpClient.
 */
package com.zalriria.tvalibaselib.impl;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.network.Call;
import mtopsdk.network.cookie.CookieManager;
import mtopsdk.network.domain.Request;

import okhttp3.OkHttpClient;

public class OkHttpCallFactory implements Call.Factory {

    private static final String TAG = "mtopsdk.OkHttpCallFactory";

    ExecutorService executorService;

    OkHttpClient okHttpClient;

    public OkHttpCallFactory(Context context, ExecutorService executorService, OkHttpClient okHttpClient) {
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        try {
            CookieManager.setup(context);
        } catch (Exception ex) {
            // A failed cookie setup is only logged, so the factory is still built.
            TBSdkLog.e("mtopsdk.DefaultCallFactory", "call CookieManager.setup error.", ex);
        }
    }

    @Override
    public Call newCall(Request request) {
        return new OkHttpCallImpl(request, executorService, okHttpClient);
    }
}
