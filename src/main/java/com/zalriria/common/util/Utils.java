package com.zalriria.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalriria.tvalibaselib.util.DeviceUtil;

/**
 * Small helpers: click throttling, masked phone numbers, and the device and app facts that the
 * live SDK reports (handed on to DeviceUtil).
 */
public class Utils {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;

    /**
     * True when this click comes less than 500 ms after the previous one (the caller drops it).
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }

    /**
     * 13812345678 becomes 138****5678; a number too short to mask is returned as it is.
     */
    public static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return mobile;
        }
        int end = mobile.length() - 4;
        StringBuilder builder = new StringBuilder(mobile.substring(0, 3));
        for (int i = 3; i < end; i++) {
            builder.append('*');
        }
        return builder.append(mobile.substring(end)).toString();
    }

    public static String getPackageName(Context context) {
        return DeviceUtil.getPackageName(context);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        return DeviceUtil.getWifiModuleMac(context);
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }
}
