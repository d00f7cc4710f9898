/*
 * Builds an OkHttp Call that fetches an item's full description from a cached GET endpoint, with
 * the item id placed inside a URL-encoded JSON data parameter. The Call is returned unexecuted, so
 * the caller must execute or enqueue it and read the response.
 */
package com.zalriria.tvdetail.request;

import com.zalriria.common.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FullDetailDescRequest {
    private static final String TAG = "FullDetailDescRequest";
    private static String REQ_DATA = "%7B%22item_num_id%22%3A%22${itemId}%22%7D";


    public static Call getCall(String itemId) {
        String host= "https://hws.alicdn.com/cache/mtop.wdetail.getItemFullDesc/4.1/";
        String url=host +"?data="+ getDataInfo(itemId);
        TvBuyLog.d(TAG,"FullDetailDescRequest  url = "+url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder().url(url);
        final Request request = requestBuilder.build();
        final Call call = okHttpClient.newCall(request);
        return call;
    }

    /**
     *
     * %7B%22item_num_id%22%3A%22${itemId}%22%7D
     * {"item_num_id":"${itemId}"}
     */
    private static String getDataInfo(String itemId){
        // itemId is inserted exactly as given, with no encoding, so it must already be URL-safe.
        return REQ_DATA.replace("${itemId}", itemId);
    }
}
