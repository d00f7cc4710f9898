/*
 * Resolves an activity code to a URI by sending a RequestBannerInfo through the AlibcMtop client
 * and reporting the outcome to a callback, using one lazily created shared instance. On success
 * the response JSON is parsed with fastjson and its "uri" field is read; a missing, empty or
 * unparsable value is reported through onError with the code "unknow". A network failure passes
 * the response's error code and message on unchanged. With a null callback the request is still
 * sent but no result is delivered.
 */
package com.zalriria.common.util;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.request.RequestBannerInfo;

public class GetUriForActivityCodeUtil {
    private static GetUriForActivityCodeUtil INSTANCE;

    public static GetUriForActivityCodeUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GetUriForActivityCodeUtil();
        }
        return INSTANCE;
    }

    /**
     * 根据场景码获取对应的Uri
     */
    public void getUriForActivityCode(String activityCode, final GetUriForActivityCodeCallBack callBack) {
        // Only the activity code is supplied; the other three request arguments are null.
        final RequestBannerInfo  requestBannerInfo = new RequestBannerInfo(null, null, null, activityCode);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestId, NetworkResponse networkResponse) {
                String jsonStr = networkResponse.jsonData;

                String uri = null;
                try {
                    // Any parse exception is caught and treated like a missing uri.
                    JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                    if (jsonObject != null) {
                        uri = jsonObject.getString("uri");
                    }
                } catch (Exception e) {
                    uri = null;
                }
                if (callBack != null) {
                    if (TextUtils.isEmpty(uri)) {
                        callBack.onError("unknow", "该场景码未下发uri");
                    } else {
                        callBack.onSuccess(uri);
                    }
                }
            }

            @Override
            public void onError(int requestId, NetworkResponse networkResponse) {
                if (callBack != null) {
                    callBack.onError(networkResponse.errorCode, networkResponse.errorMsg);
                }
            }
        }, requestBannerInfo);


    }


    public interface GetUriForActivityCodeCallBack {
        void onSuccess(String uri);

        void onError(String errorCode, String errorMsg);
    }

}
