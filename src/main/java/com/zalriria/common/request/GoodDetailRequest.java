/*
 * Builds an unstarted OkHttp GET call for one item's detail; the caller must execute or enqueue
 * the returned Call.
 */
package com.zalriria.common.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GoodDetailRequest {

    public static Call getCall(String itemId) {
        String urlStart = "https://acs.m.taobao.com/gw/mtop.taobao.detail.getdetail/6.0/?data=%7B%22itemNumId%22%3A%22";
        String urlEnd = "%22%2C%22detail_v%22%3A%223.1.0%22%7D&ttid=142857@taobao_iphone_7.10.3";

        // itemId is inserted as given between the fixed prefix and suffix.
        String queryUrl = urlStart + itemId + urlEnd;

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(queryUrl)
                .build();

        return mOkHttpClient.newCall(request);
    }
}
