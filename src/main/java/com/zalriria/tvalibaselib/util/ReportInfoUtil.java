/*
 * Gathers device, security and configuration values into a parameter map and hands them to
 * ZPDevice.init. When an appId is given, a report request is sent first and ZPDevice is
 * initialised from its callback. clickReport sends a follow-shop request whose result is only
 * logged on failure.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.garvotra.user.dclib.ZPDevice;
import com.garvotra.user.dclib.impl.ZPDeviceImpl;
import com.zalriria.tvalibaselib.request.ReportInfoRequest;
import com.zalriria.tvalibaselib.request.RequestAutoFollowShop;

import java.util.HashMap;

public class ReportInfoUtil {

    /**
     * Each path ends in exactly one ZPDevice.init with the same map and callback, so a failed
     * report does not block initialisation. SecurityUtil must already have a context; otherwise
     * "wua" and "umToken" are "" and "isSimulator" is "false".
     */
    public static void initReportInfo(Context context, String appId, ZPDevice.InitCallback callback) {
        HashMap<String, String> pids = new HashMap<>();
        // The wua value is seeded with the current time in milliseconds as text.
        pids.put("wua", SecurityUtil.getInstance().getWua(System.currentTimeMillis() + "", BaseConstant.appkey));
        pids.put("umToken", SecurityUtil.getInstance().getUmToken());
        pids.put("isSimulator", SecurityUtil.getInstance().isSimulator() + "");
        pids.put("userAgent", DeviceUtil.getAndroidSystem());
        pids.put("appkey", BaseConstant.appkey);
        pids.put("subkey", BaseConstant.subAppkey);
        pids.put("sdkVersion", DeviceUtil.getSdkVersion());
        pids.put("business", UTAnalyUtils.Type);
        if (BaseConstant.isHorizontal) {
            pids.put("direction", "landscape");
        } else {
            pids.put("direction", "vertical");
        }
        // Optional identifiers are added only when non-empty, so they are absent from the map
        // rather than sent as empty strings.
        if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)) {
            pids.put("hisenseDid", BaseConstant.HISENSE_DEVICE_ID);
        }
        if (!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)) {
            pids.put("externalSn", BaseConstant.EXTERNAL_SN);
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)) {
            pids.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)) {
            pids.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
        }

        pids.put("platform", "SDK");


        // A null or empty appId skips the network call and initialises ZPDevice at once.
        if (!TextUtils.isEmpty(appId)) {
            AlibcMtop alibcMtop = AlibcMtop.getInstance();
            ReportInfoRequest reportInfoRequest = new ReportInfoRequest(appId);
            // Refers to the same map as pids so the anonymous listener can use it later.
            final HashMap<String, String> extParams = pids;
            alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {

                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    String appKeyState = networkResponse.jsonData;
                    ZPDevice.init(context, extParams, ZPDeviceImpl.SDKScene.OPNE, callback);
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {
                    Log.e("ReportInfoUtil","reportInfoRequest error:"+networkResponse.errorMsg);
                    ZPDevice.init(context, extParams, ZPDeviceImpl.SDKScene.OPNE, callback);
                }
            }, reportInfoRequest);
        } else {
            ZPDevice.init(context, pids, ZPDeviceImpl.SDKScene.OPNE, callback);

        }



    }

    /**
     * Sent asynchronously; success is ignored and only an error message is logged, so callers get
     * no result.
     */
    public static void clickReport(String appkey, String shopId, String retailKey, String retailTag) {
        RequestAutoFollowShop reportInfoRequest = new RequestAutoFollowShop(appkey, shopId, retailKey, retailTag);

        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {

            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e("ReportInfoUtil","clickReport error:"+networkResponse.errorMsg);

            }
        }, reportInfoRequest);
    }

}
