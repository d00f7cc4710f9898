/*
 * Sends host-app requests through the shared AlibcMtop instance, either asynchronously with a
 * RequestListener or blocking on a pooled thread with a timeout. The asynchronous path (send) maps
 * success to code 200 and failure to -1 with the error message, matching the 200 check in
 * BizRequestListener. The blocking path (normalLoad) wraps the response, a timeout or any other
 * exception in a ServiceResponse instead of throwing.
 */
package com.yunos.tvtaobao.biz.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.zalriria.tvalibaselib.request.FeedBackRequest;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The host app's requests. They go out through the same pipeline as the SDK's (AlibcMtop); a
 * listener gets the answer's JSON with code 200, or the error message with -1.
 */
public class BusinessRequest {

    private static final BusinessRequest INSTANCE = new BusinessRequest();

    /**
     * Grows threads as needed for normalLoad and reuses idle ones, so blocking calls from several
     * threads run side by side.
     */
    private final ExecutorService loader = Executors.newCachedThreadPool();

    public static BusinessRequest getBusinessRequest() {
        return INSTANCE;
    }

    /**
     * Sends a UT feedback map ("mtop.taobao.garvotra.system.ut.dot").
     */
    public void getFeedBackRequest(Map<String, String> params, RequestListener<String> listener) {
        send(new FeedBackRequest(params), listener);
    }

    public void requestCustom(String api, String apiVersion, Map<String, String> params, boolean needLogin, RequestListener<String> listener) {
        send(new CustomRequest(api, apiVersion, params, needLogin), listener);
    }

    /**
     * Sends and waits at most timeoutMillis for the answer; a late answer counts as a failure with
     * code "TIMEOUT". Must not run on the main thread.
     */
    public ServiceResponse<String> normalLoad(final CustomRequest request, boolean isPost, int timeoutMillis) {
        // Set on the request before submission, so the worker thread sends with the chosen method.
        request.isPost = isPost;
        Future<NetworkResponse> future = loader.submit(new Callable<NetworkResponse>() {
            @Override
            public NetworkResponse call() {
                return AlibcMtop.getInstance().sendRequest(request);
            }
        });
        try {
            // The caller's thread blocks here for up to timeoutMillis.
            NetworkResponse response = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return new ServiceResponse<>(response.isSuccess(), response.jsonData, response.errorCode, response.errorMsg);
        } catch (TimeoutException e) {
            // Interrupts the worker, so the late answer is dropped rather than returned later.
            future.cancel(true);
            return new ServiceResponse<>(false, null, "TIMEOUT", "request timed out");
        } catch (Exception e) {
            // Covers a failed or interrupted wait and a null response; String.valueOf turns a null
            // message into the text "null".
            return new ServiceResponse<>(false, null, "ERROR", String.valueOf(e.getMessage()));
        }
    }

    private void send(NetworkRequest request, final RequestListener<String> listener) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestId, NetworkResponse response) {
                // A null listener is allowed: the request is still sent and the answer is dropped.
                if (listener != null) {
                    listener.onRequestDone(response.jsonData, 200, null);
                }
            }

            @Override
            public void onError(int requestId, NetworkResponse response) {
                if (listener != null) {
                    // Even on failure, the response JSON is passed along with the -1 code and the
                    // error message.
                    listener.onRequestDone(response.jsonData, -1, response.errorMsg);
                }
            }
        }, request);
    }
}
