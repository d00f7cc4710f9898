/*
 * Sends report requests to mtop APIs through the configured RequestDelegate: a detail report for a
 * tid, login reports, and a btoc report. Each method builds a map from the user name kept in
 * preferences, or passed in, and the device STB id, adds the need_auth____ flag, and sends it with
 * callbacks that only log. The detail report runs only for a logged-in user. The login and btoc
 * reports need a valid MemberSDK session. taoKeLoginAnalysis is further held back by a time read
 * from preferences. taoKeFirstLoginAnalysis writes a time one week ahead before it sends.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.DeviceUtil;

import java.util.HashMap;

public class TaoKeAnalysisUtil {

    private static final String TAG = "TaoKeAnalysisUtil";

    /**
     * 桃客详情数据统计
     */
    public static void taoKeDetailAnalysis(final Context context,
            String tid) {
        // Does nothing without a context, and the login check below also returns early, so
        // logged-out users send no request.
        if (context == null) {
            return;
        }
        TvBuyLog.d(TAG, "detail tid ：" + tid);

        // 当用户为未登陆状态时直接返回不进行统计
        if (!UserManager.isLogin()) {
            return;
        }

        // A stored username of "nothing" counts as no name, so the name parameter is then left
        // out.
        String nUserName = SharePreUtil.getString(context, "username");
        if ("nothing".equals(nUserName)) { nUserName = null; }
        String sellerId = null;

        // No request is made when no delegate is configured, and each parameter is added only when
        // it is non-empty.
        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        if (delegate != null) {

            String nStbId = DeviceUtil.getStbID();

            HashMap<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(nUserName)) {
                params.put("name", nUserName);
            }
            if (!TextUtils.isEmpty(nStbId)) {
                params.put("login", nStbId);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                params.put("source_type", sellerId);
            }
            if (!TextUtils.isEmpty(tid)) {
                params.put("tid", tid);
            }
            if (!TextUtils.isEmpty(sellerId)) {
                params.put("sellerId", sellerId);
            }

            // Every request from this class carries this flag set to the string true.
            params.put("need_auth____", "true");

            // Both callbacks only log, so a failed request is neither retried nor reported back to
            // the caller.
            delegate.mtopRequest("mtop.taobao.garvotra.taokeservice.info", "1.0", params, true,
                    new RequestDelegate.MtopRequestListener() {

                        @Override
                        public void onSuccess(int requestCode, String data) {
                            TvBuyLog.d(TAG, "taoKeDetailAnalysis.loginSuccess:" + data);

                        }

                        @Override
                        public void onError(int requestCode, String errorCode, String errorMsg) {
                            TvBuyLog.d(TAG, "taoKeDetailAnalysis.onError errorCode:  " + errorCode
                                    + " errorMsg:" + errorMsg);

                        }
                    });

        }
    }

    /**
     * Needs a valid member session and a stored time that has passed. Unlike
     * taoKeFirstLoginAnalysis it saves no new time, so it reports on each call once the stored
     * time is behind the clock.
     */
    public static void taoKeLoginAnalysis(Context context) {
        if (context == null) {
            return;
        }
        String nUserName = SharePreUtil.getString(context, "username");
        if ("nothing".equals(nUserName)) { nUserName = null; }

        String nStbId = DeviceUtil.getStbID();
        TvBuyLog.d(TAG, "login stbId ：" + nStbId);

        LoginService loginService = MemberSDK.getService(LoginService.class);

        boolean session = loginService.checkSessionValid();

        if (session) {
            long now = System.currentTimeMillis();
            long sevendays = SharePreUtil.getTaoKeLogin(context);
            // Returns while the current time is still before the stored value; any stored time
            // already in the past lets the request through.
            if (now < sevendays) {
                return;
            }

            RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
            if (delegate != null) {

                HashMap<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(nUserName)) {
                    params.put("name", nUserName);
                }
                if (!TextUtils.isEmpty(nStbId)) {
                    params.put("login", nStbId);
                }

                params.put("need_auth____", "true");

                delegate.mtopRequest("mtop.taobao.garvotra.taokeservice.login", "1.0", params, true,
                        new RequestDelegate.MtopRequestListener() {

                            @Override
                            public void onSuccess(int requestCode, String data) {
                                TvBuyLog.d(TAG, "taoKeFirstLoginAnalysis.loginSuccess : " + data);

                            }

                            @Override
                            public void onError(int requestCode, String errorCode, String errorMsg) {
                                TvBuyLog.d(TAG, "taoKeFirstLoginAnalysis.onError errorCode:  "
                                        + errorCode + " errorMsg:" + errorMsg);

                            }
                        });

            }
        }

    }

    /**
     * 桃客数据首次登陆统计
     */
    public static void taoKeFirstLoginAnalysis(final Context context,
            String nUserName) {

        // Takes the user name from the caller instead of preferences, and sends the login request
        // without checking the session.
        String nStbId = DeviceUtil.getStbID();
        TvBuyLog.d(TAG, "login stbId ：" + nStbId);

        long now = System.currentTimeMillis();
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week; this fits in an int, so the product
        // does not overflow before it is widened to long.
        long millis = 7 * 24 * 60 * 60 * 1000;
        long sevendays = now + millis;
        // The time is saved before the request goes out and is kept whether or not the request
        // later succeeds.
        SharePreUtil.saveTvBuyTaoKe(context, sevendays);

        RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
        if (delegate != null) {

            HashMap<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(nUserName)) {
                params.put("name", nUserName);
            }
            if (!TextUtils.isEmpty(nStbId)) {
                params.put("login", nStbId);
            }

            params.put("need_auth____", "true");

            delegate.mtopRequest("mtop.taobao.garvotra.taokeservice.login", "1.0", params, true,
                    new RequestDelegate.MtopRequestListener() {

                        @Override
                        public void onSuccess(int requestCode, String data) {
                            TvBuyLog.d(TAG, "taoKeFirstLoginAnalysis.loginSuccess : " + data);

                        }

                        @Override
                        public void onError(int requestCode, String errorCode, String errorMsg) {
                            TvBuyLog.d(TAG, "taoKeFirstLoginAnalysis.onError errorCode:  "
                                    + errorCode + " errorMsg:" + errorMsg);

                        }
                    });

        }
    }

    /**
     * 桃客分享定义
     */
    public static void taoKeJHSAnalysis(final Context context) {

        if (context == null) {
            return;
        }

        LoginService loginService = MemberSDK.getService(LoginService.class);

        // Only a valid member session triggers the btoc report, with no time gate, so each call
        // with a valid session sends one.
        boolean session = loginService.checkSessionValid();

        if (session) {
            String nStbId = DeviceUtil.getStbID();
            String nUserName = null; 
            nUserName = SharePreUtil.getString(context, "username");
            if ("nothing".equals(nUserName)) { nUserName = null; }

            RequestDelegate delegate = SdkDelegateConfig.getRequestDelegate();
            if (delegate != null) {

                HashMap<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(nUserName)) {
                    params.put("name", nUserName);
                }
                if (!TextUtils.isEmpty(nStbId)) {
                    params.put("login", nStbId);
                }

                params.put("need_auth____", "true");

                // Same name and login parameters as the login reports, sent to the btoc API
                // instead.
                delegate.mtopRequest("mtop.taobao.garvotra.taokeservice.btoc", "1.0", params, true,
                        new RequestDelegate.MtopRequestListener() {

                            @Override
                            public void onSuccess(int requestCode, String data) {
                                TvBuyLog.d(TAG, "taoKeJHSAnalysis.loginSuccess : " + data);

                            }

                            @Override
                            public void onError(int requestCode, String errorCode, String errorMsg) {
                                TvBuyLog.d(TAG, "taoKeJHSAnalysis.onError errorCode:  " + errorCode
                                        + " errorMsg:" + errorMsg);

                            }
                        });

            }
        }
    }
}
