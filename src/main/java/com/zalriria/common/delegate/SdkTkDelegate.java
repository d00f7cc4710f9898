/*
 * Fetches a taoke safe id by sending the trace API inherited from TkDelegate with needWua set. It
 * then passes the result field and the qrCodeUrl field of the JSON reply to the two optional
 * callbacks.
 */
package com.zalriria.common.delegate;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvalibaselib.request.RequestCustom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTkDelegate extends TkDelegate {

    private String TAG="taoke";
    @Override
    public void getTkSafeId(Map<String, String> params, final TkSafeCallback cb, final TaokeQrCodeUrlCallback qrCodeUrlCallback) {

        // params is copied into a new map, so the caller's map is not changed.
        NetworkRequest requestCustom= new RequestCustom(API, API_VERSION, new HashMap<>(params));
        requestCustom.needWua=true;
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(networkResponse.jsonData);
                    // optString yields an empty string when the field is missing, so a missing
                    // field never reaches the callback as null.
                    String safeid = jsonObject.optString("result");

                    if(cb != null) {
                        cb.onSuccess(safeid);
                    }

                    if(qrCodeUrlCallback != null) {
                        qrCodeUrlCallback.onTaokeQrCodeUrl(jsonObject.optString("qrCodeUrl"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // Failure is reported through onSuccess with null, so callers tell failure apart
                // from success by the null value.
                if(cb != null) {
                    cb.onSuccess(null);
                }
                if(qrCodeUrlCallback != null){
                    qrCodeUrlCallback.onTaokeQrCodeUrl(null);
                }
            }
        },requestCustom);
    }

}
