package com.zalriria.tvalibaselib.mtop;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcNetWork;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.tvalibaselib.util.BaseConstant;

import org.json.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.network.Call;
import mtopsdk.network.NetworkCallback;
import mtopsdk.network.domain.Response;

/**
 * The network that GarvoTraBaseSDK puts into AlibcMtop: each request gets its extParams and asac header from
 * SendRequestHelper, then goes out through the "OPEN" mtop instance, whose calls run on the OkHttp call factory.
 */
public class MtopNetWorkImpl implements AlibcNetWork {

    private static final String INSTANCE_ID = "OPEN";

    @Override
    public NetworkResponse sendRequest(NetworkRequest request) {
        SendRequestHelper.getInstance().initExtParams(request);
        try {
            Response response = newCall(request).execute();
            return toNetworkResponse(MtopResponse.parse(response));
        } catch (Exception e) {
            return failure(e);
        }
    }

    @Override
    public boolean sendRequest(final NetworkClient.NetworkRequestListener listener, NetworkRequest request) {
        SendRequestHelper.getInstance().getWua(new SendRequestHelper.GetWuaCallback(request, listener) {
            @Override
            void sendRequest() {
                final int requestType = networkRequest.requestType;
                try {
                    newCall(networkRequest).enqueue(new NetworkCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            deliver(requestListener, requestType, toNetworkResponse(MtopResponse.parse(response)));
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            deliver(requestListener, requestType, failure(e));
                        }

                        @Override
                        public void onCancel(Call call) {
                        }
                    });
                } catch (Exception e) {
                    deliver(requestListener, requestType, failure(e));
                }
            }
        });
        return true;
    }

    private static Call newCall(NetworkRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.apiName = request.apiName;
        mtopRequest.version = request.apiVersion;
        mtopRequest.post = request.isPost;
        mtopRequest.needLogin = request.needLogin;
        mtopRequest.appKey = BaseConstant.appkey;
        mtopRequest.ttid = request.ttid;
        mtopRequest.headers = request.extHeaders;
        if (request.paramMap != null) {
            mtopRequest.data = new JSONObject((Map<?, ?>) request.paramMap).toString();
        }
        return Mtop.getMtopInstance(INSTANCE_ID).newCall(mtopRequest);
    }

    private static NetworkResponse toNetworkResponse(MtopResponse mtopResponse) {
        NetworkResponse response = new NetworkResponse();
        response.httpCode = String.valueOf(mtopResponse.responseCode);
        response.errorCode = mtopResponse.retCode;
        response.errorMsg = mtopResponse.retMsg;
        response.jsonData = mtopResponse.dataJson;
        response.isSuccess = mtopResponse.isApiSuccess();
        return response;
    }

    private static NetworkResponse failure(Exception e) {
        NetworkResponse response = new NetworkResponse();
        response.errorCode = MtopResponse.NETWORK_ERROR;
        response.errorMsg = String.valueOf(e.getMessage());
        return response;
    }

    private static void deliver(final NetworkClient.NetworkRequestListener listener, final int requestType, final NetworkResponse response) {
        if (listener == null) {
            return;
        }
        SendRequestHelper.getInstance().getHandle().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    listener.onSuccess(requestType, response);
                } else {
                    listener.onError(requestType, response);
                }
            }
        });
    }
}
