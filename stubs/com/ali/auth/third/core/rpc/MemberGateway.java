// Sign-in stand-in (not the maker's code): sends the member SDK's calls as mtop APIs to the gateway (stand-in)
// through AlibcMtop and hands each answer's data back on the main thread.
package com.ali.auth.third.core.rpc;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;

import com.ali.auth.third.core.model.Session;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberGateway {
    /** QR code status {lgToken}: data {status: WAITING|SCANNED|CONFIRMED|EXPIRED|NEED_VERIFY|REFUSED, userId, nick, ...}. */
    public static final String API_QRCODE_STATUS = "mtop.membersdk.qrcode.status";
    /** SSO token login {ssoToken}: data {userId, nick, openId, openSid, ssoToken, avatarUrl}. */
    public static final String API_LOGIN_SSOTOKEN = "mtop.membersdk.login.ssotoken";
    /** Login after the SMS check {loginToken, scene, ext}: data as for the SSO login. */
    public static final String API_LOGIN_IVTOKEN = "mtop.membersdk.login.ivtoken";
    /** Send the SMS code {mobile, ivToken}: data {countdown (ms)}. */
    public static final String API_IV_SENDSMS = "mtop.membersdk.iv.sendsms";
    /** Check the SMS code {mobile, ivToken, checkCode}: data {ivToken}. */
    public static final String API_IV_VERIFY = "mtop.membersdk.iv.verify";

    public interface Callback {
        void onAnswer(JSONObject data);

        void onError(String code, String msg);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static NetworkRequest request(String api, Map<String, String> params) {
        NetworkRequest request = new NetworkRequest();
        request.apiName = api;
        request.apiVersion = "1.0";
        request.isPost = true;
        request.needLogin = false;
        Map<String, Serializable> paramMap = new HashMap<>();
        if (params != null) {
            paramMap.putAll(params);
        }
        request.paramMap = paramMap;
        return request;
    }

    public static void send(String api, Map<String, String> params, final Callback callback) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, final NetworkResponse response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, callback);
                    }
                });
            }

            @Override
            public void onError(int i, final NetworkResponse response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(response == null ? "" : response.errorCode, response == null ? "" : response.errorMsg);
                    }
                });
            }
        }, request(api, params));
    }

    /** The blocking form, for callers off the main thread: the data, or null with error[0] code and error[1] message. */
    public static JSONObject sendSync(String api, Map<String, String> params, String[] error) {
        NetworkResponse response = AlibcMtop.getInstance().sendRequest(request(api, params));
        if (response == null || !response.isSuccess() || response.jsonData == null) {
            error[0] = response == null ? "" : response.errorCode;
            error[1] = response == null ? "" : response.errorMsg;
            return null;
        }
        try {
            return new JSONObject(response.jsonData);
        } catch (Exception e) {
            error[0] = "PARSE_ERROR";
            error[1] = e.getMessage();
            return null;
        }
    }

    /** The user that an answer names, or null when it names none. */
    public static Session session(JSONObject data) {
        String userId = data.optString("userId");
        if (userId.isEmpty()) {
            return null;
        }
        Session session = new Session();
        session.userid = userId;
        session.nick = data.optString("nick");
        session.openId = data.optString("openId", null);
        session.openSid = data.optString("openSid", null);
        session.ssoToken = data.optString("ssoToken", null);
        session.avatarUrl = data.optString("avatarUrl", null);
        return session;
    }

    private static void deliver(NetworkResponse response, Callback callback) {
        JSONObject data;
        try {
            data = new JSONObject(response.jsonData);
        } catch (Exception e) {
            callback.onError("PARSE_ERROR", String.valueOf(e.getMessage()));
            return;
        }
        callback.onAnswer(data);
    }
}
