/*
 * Adapts the SDK's request interface to the app's business request layer. Each request builds a
 * session-bound custom request, waits for the load to finish, and copies the success flag, body,
 * error code and message into an MtopResponse. The listener form of mtopRequest runs that blocking
 * load on a two-thread pool and posts the outcome to the main thread. For MtopRequestListener2 the
 * body is parsed on the worker first; other listeners go through apkMtopRequest and get the raw
 * body. Both constructors register this class's class loader with SdkDelegateConfig.
 */
package com.yunos.tvtaobao.live.delegate;

import android.os.Handler;
import android.os.Looper;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * APKRequestDelegate，网络请求代理实现
 */

public class APKRequestDelegate implements RequestDelegate {

    /**
     * When true, requests routed through apkMtopRequest get fromlivesdk=true; the
     * MtopRequestListener2 path calls the four-argument mtopRequest directly and never adds it.
     */
    private boolean videoSdk = false;
    /**
     * Two worker threads run the requests; their results are posted back to the main thread
     * through mainHandler.
     */
    ExecutorService service = Executors.newFixedThreadPool(2);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public APKRequestDelegate() {
        // 通知框架业务二方包的驱动。
        SdkDelegateConfig.setBundleCl (getClass().getClassLoader ());
    }

    public APKRequestDelegate(boolean videoSdk) {
        this.videoSdk = videoSdk;

        // 通知框架业务二方包的驱动。
        SdkDelegateConfig.setBundleCl(getClass().getClassLoader());
    }

    private void apkMtopRequest(final String api, final String apiVersion, final Map<String,String> params, final boolean needLogin, final MtopRequestListener listener) {
        // Writes into the caller's own map, so the caller sees the added key afterwards.
        if (videoSdk) {
            params.put("fromlivesdk", "true");
        }
        // The blocking request keeps the server's error code (EMPTY_DATA: the activity has
        // ended) apart from its message; the result comes back on the main thread.
        service.execute(new Runnable() {
            @Override
            public void run() {
                final MtopResponse res = mtopRequest(api, apiVersion, params, needLogin);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success always reports status 200 with the raw body; failure reports -1
                        // with the server's code and message.
                        if (res.isSuccess()) {
                            listener.onSuccess(200, res.getData());
                        } else {
                            listener.onError(-1, res.getCode(), res.getMessage());
                        }
                    }
                });
            }
        });
    }
@Override
public void mtopRequest(final String api, final String apiVersion,
    final Map<String, String> params, final boolean needLogin,
    final MtopRequestListener mtopRequestListener) {

        // MtopRequestListener2 callers get their answer parsed on the pool. Other listeners go
        // through apkMtopRequest, which adds the live-SDK mark.
        if (mtopRequestListener instanceof MtopRequestListener2) {
        final MtopRequestListener2 listener2 = (MtopRequestListener2) mtopRequestListener;
        Runnable request = new Runnable() {

        @Override
        public void run() {
        // Parsing runs here on the worker thread and only for a successful response, so a failed
        // response leaves the parsed object null and the main thread only delivers results.
        final MtopResponse res = mtopRequest (api, apiVersion, params, needLogin);
        Object paresedResp = null;
        if(res.isSuccess()){
        paresedResp = listener2.parse(res.getData());
        }

        // Copied into a final local so the posted callback can capture it.
        final Object finalParesedResp = paresedResp;
        Runnable cb = new Runnable() {

        @Override
        public void run() {
        if (res.isSuccess()) {
        listener2.onSuccess2(200, finalParesedResp);
        } else {
        listener2.onError(-1, res.getCode(), res.getMessage());
        }
        }
        };

        mainHandler.post (cb);
        }
        };

        service.execute (request);
        } else {
        apkMtopRequest(api, apiVersion, params, needLogin, mtopRequestListener);
        }
        }

@Override
public MtopResponse mtopRequest(String api, String apiVersion,
    Map<String, String> params, boolean needLogin) {

        // needLogin goes into CustomRequest, while the session requirement below is set on every
        // request whatever needLogin is.
        CustomRequest req = new CustomRequest(api, apiVersion, params, needLogin);
        req.setNeedSession(true);

        // Blocks the calling thread until the load returns, which is why both listener forms run
        // this call on the executor; calling this form directly on the main thread would block it.
        ServiceResponse<String> res = BusinessRequest.getBusinessRequest().normalLoad(req, true, 3000);
        MtopResponse response = new MtopResponse();


        // The flag, code and message are copied as they are; the data is cast to String, matching
        // ServiceResponse<String>.
        response.setSuccess(res.isSucess());
        response.setData((String)res.getData());
        response.setCode(res.getErrorCode());
        response.setMessage(res.getErrorMsg());

        return response;
        }
}
