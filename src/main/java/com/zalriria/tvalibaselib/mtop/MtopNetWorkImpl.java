/*
 * Converts between the Alibc request and response types and the mtop types in both directions. The
 * sync path blocks the caller and returns the converted response. The async path first waits for
 * SendRequestHelper's wua callback, then sends the request, and posts the converted result through
 * SendRequestHelper's handler to the listener.
 */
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

/**
 * The network that GarvoTraBaseSDK puts into AlibcMtop: each request gets its extParams and asac header from
 * SendRequestHelper, then goes out through the "OPEN" mtop instance (which asks the login first when the request
 * needs one and there is no session), whose calls run on the OkHttp call factory.
 */
public class MtopNetWorkImpl implements AlibcNetWork {

    /**
     * Each call looks up the mtop instance again by this id.
     */
    private static final String INSTANCE_ID = "OPEN";

    @Override
    public NetworkResponse sendRequest(NetworkRequest request) {
        // Runs before toMtopRequest, so whatever it sets on the request is carried into the
        // MtopRequest.
        SendRequestHelper.getInstance().initExtParams(request);
        // syncRequest blocks the calling thread until the mtop answer arrives.
        return toNetworkResponse(Mtop.getMtopInstance(INSTANCE_ID).syncRequest(toMtopRequest(request)));
    }

    @Override
    public boolean sendRequest(final NetworkClient.NetworkRequestListener listener, NetworkRequest request) {
        // Sending waits for the wua callback; GetWuaCallback keeps the request and listener, which
        // are read back here as networkRequest and requestListener.
        SendRequestHelper.getInstance().getWua(new SendRequestHelper.GetWuaCallback(request, listener) {
            @Override
            void sendRequest() {
                // Read once into a final local so that the inner listener can hand it to deliver.
                final int requestType = networkRequest.requestType;
                Mtop.getMtopInstance(INSTANCE_ID).asyncRequest(toMtopRequest(networkRequest), new Mtop.Listener() {
                    @Override
                    public void onFinished(MtopResponse response) {
                        deliver(requestListener, requestType, toNetworkResponse(response));
                    }
                });
            }
        });
        // Returns true at once, before the request goes out, so the outcome arrives only through
        // the listener.
        return true;
    }

    private static MtopRequest toMtopRequest(NetworkRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.apiName = request.apiName;
        mtopRequest.version = request.apiVersion;
        mtopRequest.post = request.isPost;
        mtopRequest.needLogin = request.needLogin;
        mtopRequest.appKey = BaseConstant.appkey;
        mtopRequest.ttid = request.ttid;
        mtopRequest.headers = request.extHeaders;
        if (request.paramMap != null) {
            // The param map is serialised as a JSON object string; with a null map, data is left
            // unset.
            mtopRequest.data = new JSONObject((Map<?, ?>) request.paramMap).toString();
        }
        return mtopRequest;
    }

    private static NetworkResponse toNetworkResponse(MtopResponse mtopResponse) {
        NetworkResponse response = new NetworkResponse();
        // The int code becomes text, e.g. 200 becomes "200".
        response.httpCode = String.valueOf(mtopResponse.responseCode);
        response.errorCode = mtopResponse.retCode;
        response.errorMsg = mtopResponse.retMsg;
        response.jsonData = mtopResponse.dataJson;
        // deliver reads this flag to choose between onSuccess and onError.
        response.isSuccess = mtopResponse.isApiSuccess();
        return response;
    }

    private static void deliver(final NetworkClient.NetworkRequestListener listener, final int requestType, final NetworkResponse response) {
        // With no listener, the response is dropped without a log.
        if (listener == null) {
            return;
        }
        // Posting makes the callbacks run on the handler's thread rather than on the thread that
        // finished the mtop call.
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
