/*
 * Base for the API requests, adding two JSON-string parameters and an optional header to any
 * request. initExt first writes "logExt" with device identifiers and the app key, then writes
 * "extParams" with security tokens, device details and optional external ids. It also looks up a
 * per-API "asac" code by apiName and puts it in extHeaders. Subclasses must set apiName and
 * paramMap before calling initExt, because the header lookup reads apiName, and a null paramMap is
 * replaced with a new map.
 */
package com.zalriria.tvalibaselib.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestBkbmBase extends NetworkRequest {

    /**
     * Uses the global app key; the overload below takes any other key.
     */
    public void initExt(){
        initExt(BaseConstant.appkey);
    }
    public void initExt(String appKey){
        initLogExt(appKey);
        initExtParams(appKey);
    }

    /**
     * If a put throws, the fields added before it are still sent, and the fields after it are
     * skipped.
     */
    public void initLogExt(String appKey){
        JSONObject logExtbjObject = new JSONObject();
        try {
            logExtbjObject.put("uid", DeviceUtil.getUid());
            logExtbjObject.put("uuid", DeviceUtil.getUUID());
            logExtbjObject.put("mac", DeviceUtil.getMac());
            logExtbjObject.put("wiredMac", DeviceUtil.getWiredMac());
            logExtbjObject.put("wifiMac", DeviceUtil.getWifiMac());
            logExtbjObject.put("appkey", appKey);
            logExtbjObject.put("packageName", DeviceUtil.getPackageName());
            logExtbjObject.put("sdkVersion", DeviceUtil.getSdkVersion());
            logExtbjObject.put("osVersion", DeviceUtil.getOsVersion());
            logExtbjObject.put("model", DeviceUtil.getModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.paramMap == null)
            this.paramMap = new HashMap();
        // Replaces any earlier "logExt", so calling initExt twice keeps only the newest values.
        this.paramMap.put("logExt", logExtbjObject.toString());
    }

    public void initExtParams(String appKey) {
        // Runs first so the header is set even if building the JSON below fails partway.
        isAsacApi();
        JSONObject extParamsbjObject = new JSONObject();
        try {
            // The current time in milliseconds is passed as the first argument, and
            // BaseConstant.appkey is always used here, even when a different appKey was passed in.
            extParamsbjObject.put("wua", SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), BaseConstant.appkey));
            extParamsbjObject.put("umToken", SecurityUtil.getInstance().getUmToken());
            extParamsbjObject.put("isSimulator", SecurityUtil.getInstance().isSimulator());
            extParamsbjObject.put("userAgent", DeviceUtil.getAndroidSystem());
            extParamsbjObject.put("appkey", appKey);
            extParamsbjObject.put("subkey", BaseConstant.subAppkey);
            extParamsbjObject.put("sdkVersion", DeviceUtil.getSdkVersion());
            extParamsbjObject.put("business", UTAnalyUtils.Type);
            extParamsbjObject.put("platform", "SDK");
            extParamsbjObject.put("mac", DeviceUtil.getMac());
            extParamsbjObject.put("wiredMac", DeviceUtil.getWiredMac());
            extParamsbjObject.put("wifiMac", DeviceUtil.getWifiMac());
            extParamsbjObject.put("sysMemory", DeviceUtil.getSysMem()+"");
            extParamsbjObject.put("model", DeviceUtil.getModel());
            // Each of these ids is added only when it is non-empty, so callers must accept that
            // the keys may be missing.
            String zpId = ZPDevice.getZpDid(null);
            String uid = ZPDevice.getAugurZpId(null);
            if (!TextUtils.isEmpty(zpId)) {
                extParamsbjObject.put("zpDid", zpId);
            }
            if (!TextUtils.isEmpty(uid)) {
                extParamsbjObject.put("augurZpUid", uid);
            }
            // Always writes a direction, "landscape" or "vertical", based on the global
            // isHorizontal flag.
            if(BaseConstant.isHorizontal){
                extParamsbjObject.put("direction", "landscape");
            }else {
                extParamsbjObject.put("direction", "vertical");
            }
            if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)) {
                extParamsbjObject.put("hisenseDid", BaseConstant.HISENSE_DEVICE_ID);
            }
            if (!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)) {
                extParamsbjObject.put("externalSn", BaseConstant.EXTERNAL_SN);
            }
            if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)) {
                // The key name comes from configuration, so the JSON field name can change without
                // code changes.
                extParamsbjObject.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
            }
            if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)) {
                extParamsbjObject.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.paramMap == null)
            this.paramMap = new HashMap();
        this.paramMap.put("extParams", extParamsbjObject.toString());
    }

    public void isAsacApi() {
        // Creates the header map even when no code is found, so extHeaders is never null after
        // this call.
        if (this.extHeaders == null)
            this.extHeaders = new HashMap();
        if(BaseConstant.securityCodeMap!=null){
            // An API with no entry in the map, or with an empty entry, gets no "asac" header.
            String asac = BaseConstant.securityCodeMap.get(this.apiName);
            if (!TextUtils.isEmpty(asac))
                this.extHeaders.put("asac", asac);
        }
    }
}
