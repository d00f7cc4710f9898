/*
 * Fetches Feizhu item detail through the AlibcMtop client and passes the raw JSON body to
 * FeiZhuDetailV5Resolve.resolve along with the caller's Source. The parsed DetailDataCenter goes
 * to the listener's onSuccess, while an empty body or a network error goes to onError. The
 * listener is optional: with null, the result is dropped silently.
 */
package com.zalriria.tvdetail.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.contract.DetailContract;
import com.zalriria.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.tvdetail.util.Source;

public class DetailModel extends BaseModel implements DetailContract.IDetailModel{
    private static final String TAG = "DetailModel";

    @Override
    public void getFeiZhuData(String itemId, final Source source, final DetailContract.OnFeiZhuRequestListener listener) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestFeizhu requestFeizhu = new RequestFeizhu(itemId);
        // The request runs asynchronously, so getFeiZhuData returns at once and the listener is
        // called later from the client's callback.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String result = networkResponse.jsonData;
                TvBuyLog.v(TAG,"飞猪的数据= " + result);
                // A null or empty body counts as failure, so the resolver never sees empty input.
                if (!TextUtils.isEmpty(result)) {
                    // Source is passed through unchanged so the resolver can tailor the
                    // DetailDataCenter to where the detail came from.
                    DetailDataCenter dataCenter = FeiZhuDetailV5Resolve.resolve(result, source);
                    if (listener != null) {
                        listener.onSuccess(dataCenter);
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // Only logs the code and message; the listener is told of the failure without
                // them.
                Log.e(TAG, "onError errorCode = " + networkResponse.errorCode + "errorMsg = " + networkResponse.errorMsg);
                if (listener != null) {
                    listener.onError();
                }
            }
        }, requestFeizhu);

    }
}
