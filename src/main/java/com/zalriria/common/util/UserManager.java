/*
 * Reads the current user's state from the session held by CredentialManager and performs logout.
 * The id, nickname and photo getters check session validity first, so they return null when logged
 * out. logout sends a request carrying the user id, logs out through AlibcLogin, sends a
 * release-contract request, clears the SSO token and finally announces the logout by local
 * broadcast.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.request.RequestLoginCallBack;
import com.zalriria.common.request.RequestReleaseContract;

public class UserManager {
    public final static String TAG = "UserManager";

    public static String getUserId() {
        String userId = null;
        if (isLogin()) {
            userId = CredentialManager.INSTANCE.getSession().userid;
        }
        return userId;
    }

    public static String getNickName() {
        // When logged in with no nickname this gives an empty string, and when logged out it gives
        // null, so callers can tell the two cases apart.
        String nick = null;
        if (isLogin()) {
            nick = CredentialManager.INSTANCE.getSession().nick;
            if (nick == null) {
                nick = "";
            }
        }
        return nick;
    }

    public static String getProfilePhoto() {
        String userId = getUserId();
        // Yields null both when logged out and when the session's user id is empty.
        return TextUtils.isEmpty(userId) ? null : "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + getUserId() + "&width=80&height=80";
    }

    public static boolean isLogin() {
        return CredentialManager.INSTANCE.isSessionValid();
    }

    public static void logout(AlibcLoginCallback logoutCallback,  Context context) {
        logout(logoutCallback, context, true);
    }
    public static void logout(AlibcLoginCallback logoutCallback,  Context context, boolean isCallBack) {
        // The user id is read here, before alibcLogin.logout runs further down.
        RequestLoginCallBack request = new RequestLoginCallBack(UserManager.getUserId(), false);
        // Both callbacks are empty, so this request's outcome has no effect on logout.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {

            }
        }, request);
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(logoutCallback);
        RequestReleaseContract requestContract = new RequestReleaseContract();
        // This request's result is only logged.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG,"ReleaseContract : " + networkResponse.jsonData);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG,"ReleaseContract :  code = " + i + networkResponse.jsonData);
            }
        }, requestContract);

        SsotokenManager ssotokenManager = SsotokenManager.getInstance();
        ssotokenManager.clearSsoToken(null);
        ssotokenManager.request23LoginSwitch(context);
        // Passing false skips only sendLogoutReceive; the local broadcast below is sent either
        // way.
        if(isCallBack) {
            ssotokenManager.sendLogoutReceive(context);
        }
        // Any Throwable from the broadcast is caught and printed, so this last step cannot make
        // logout throw.
        try {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            // Receivers must register through LocalBroadcastManager for the action
            // 'garvotra.sdk.logout.success'; a system-wide receiver does not see it.
            Intent intent = new Intent("garvotra.sdk.logout.success");
            localBroadcastManager.sendBroadcast(intent);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
