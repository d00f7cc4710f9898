package com.zalriria.trade.alipay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks, off the main thread, for the user's Alipay account and whether its password-free agreement
 * is signed (getAlipayAccount, answer {"alipayId", "account", "agreementSigned"}), and tells the
 * listener on the main thread: no agreement means the authorisation page comes first.
 */
public class AgreementTask extends AsyncTask<Void, Void, RequestDelegate.MtopResponse> {

    public static final String TAG = "AgreementTask";

    /** errorCallBack types: the request failed; the answer names no Alipay account. */
    public static final int ERROR_REQUEST = 1;
    public static final int ERROR_NO_ACCOUNT = 2;

    private AgreementTaskListener listener;

    public AgreementTask(AgreementTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected RequestDelegate.MtopResponse doInBackground(Void... voids) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return null;
        }
        return SdkDelegateConfig.getRequestDelegate().mtopRequest(RequestDelegate.GET_ALI_PAY_KEY, RequestDelegate.GET_ALI_PAY_V, params(), true);
    }

    @Override
    protected void onPostExecute(RequestDelegate.MtopResponse response) {
        if (response == null) {
            onError(null, null, listener);
        } else if (response.isSuccess()) {
            onAnswer(response.getData(), listener);
        } else {
            onError(response.getCode(), response.getMessage(), listener);
        }
    }

    /** The request's params, a new map each time: the delegate takes the marker keys out of it. */
    public static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(UserManager.getUserId())) {
            params.put("userId", UserManager.getUserId());
        }
        if (!TextUtils.isEmpty(UserManager.getNickName())) {
            params.put("nickName", UserManager.getNickName());
        }
        params.put(RequestDelegate.AUTH_PARAM_KEY, "BC_TV_TAOBAO_WATCHING_BUY");
        params.put(RequestDelegate.NEED_AUTH_KEY, "true");
        return params;
    }

    public static void onAnswer(String data, AgreementTaskListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            TvBuyLog.e(TAG, "answer: " + data);
        }
        String alipayId = json == null ? null : json.optString("alipayId");
        if (TextUtils.isEmpty(alipayId)) {
            listener.errorCallBack(ERROR_NO_ACCOUNT, null, "no Alipay account");
            return;
        }
        listener.checkAuthCallback(!json.optBoolean("agreementSigned", false), alipayId, json.optString("account"));
    }

    public static void onError(String code, String message, AgreementTaskListener listener) {
        TvBuyLog.e(TAG, "error: " + code + " " + message);
        if (listener != null) {
            listener.errorCallBack(ERROR_REQUEST, code, message);
        }
    }

    public interface AgreementTaskListener {
        /** isNeedAuth: the agreement isn't signed yet, so the user must authorise first. */
        void checkAuthCallback(boolean isNeedAuth, String alipayId, String account);

        void errorCallBack(int errorType, String errorCode, String errorMessage);
    }
}
