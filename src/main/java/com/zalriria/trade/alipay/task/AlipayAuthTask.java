package com.zalriria.trade.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay authorisation of the password-free agreement, off the main thread. Step 0 asks for the
 * signing page (GarvoTraAlipayPageSign, answer {"signUrl"}), whose URL the page shows as a QR code;
 * step 1 then asks for the signing state (GarvoTraAlipayPageSignQuery, answer {"agreementSigned"})
 * every POLL_INTERVAL_MS until it is signed, the task is stopped, or MAX_POLLS have gone. Each step
 * reaches the listener on the main thread: status 0 when it succeeded, -1 when it failed.
 */
public class AlipayAuthTask extends AsyncTask<Void, AlipayAuthTask.AlipayAuthTaskResult, Void> {

    public static final String TAG = "AlipayAuthTask";

    static final long POLL_INTERVAL_MS = 2000;
    static final int MAX_POLLS = 150;

    private String alipayUserId;
    private AlipayAuthTaskListener listener;
    private volatile boolean stopped = false;

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public void setListener(AlipayAuthTaskListener listener) {
        this.listener = listener;
    }

    /** No more polls, and no more results to the listener. */
    public void stop() {
        stopped = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        if (delegate == null) {
            publishProgress(new AlipayAuthTaskResult(0, -1, null));
            return null;
        }
        RequestDelegate.MtopResponse sign = delegate.mtopRequest(RequestDelegate.GET_ALI_PAY_SIGN__KEY, RequestDelegate.GET_ALI_PAY_SIGN__V, params(), true);
        String url = sign.isSuccess() ? field(sign.getData()).optString("signUrl") : null;
        if (TextUtils.isEmpty(url)) {
            TvBuyLog.e(TAG, "sign page: " + sign.getCode() + " " + sign.getMessage());
            publishProgress(new AlipayAuthTaskResult(0, -1, sign.getMessage()));
            return null;
        }
        publishProgress(new AlipayAuthTaskResult(0, 0, url));

        for (int polls = 0; polls < MAX_POLLS && !stopped && !isCancelled(); polls++) {
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return null;
            }
            if (stopped || isCancelled()) {
                return null;
            }
            RequestDelegate.MtopResponse query = delegate.mtopRequest(RequestDelegate.GET_ALI_PAY_SIGN_KEY, RequestDelegate.GET_ALI_PAY_SIGN_V, params(), true);
            if (query.isSuccess() && field(query.getData()).optBoolean("agreementSigned", false)) {
                publishProgress(new AlipayAuthTaskResult(1, 0, null));
                return null;
            }
        }
        publishProgress(new AlipayAuthTaskResult(1, -1, null));
        return null;
    }

    @Override
    protected void onProgressUpdate(AlipayAuthTaskResult... results) {
        if (listener != null && !stopped && !isCancelled()) {
            listener.onReceivedAlipayAuthStateNotify(results[0]);
        }
    }

    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(alipayUserId)) {
            params.put("alipayUserId", alipayUserId);
        }
        params.put(RequestDelegate.AUTH_PARAM_KEY, "BC_TV_TAOBAO_WATCHING_BUY");
        params.put(RequestDelegate.NEED_AUTH_KEY, "true");
        return params;
    }

    private static JSONObject field(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static class AlipayAuthTaskResult {
        private final int step;
        private final int status;
        private final Object object;

        AlipayAuthTaskResult(int step, int status, Object object) {
            this.step = step;
            this.status = status;
            this.object = object;
        }

        public int getStep() {
            return step;
        }

        public int getStatus() {
            return status;
        }

        /** Step 0: the signing page's URL (or the failure message). */
        public Object getObject() {
            return object;
        }
    }

    public interface AlipayAuthTaskListener {
        void onReceivedAlipayAuthStateNotify(AlipayAuthTaskResult taskResult);
    }
}
