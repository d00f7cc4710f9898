package com.garvotra.user.dclib.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.zalriria.tvalibaselib.util.MD5Util;

import java.util.Map;

/**
 * The device record of ZPDevice: a device id made once from the device's own ids and kept in the preferences
 * "zp_device", the values that init was given, and whether the device runs the simple (left/right keys) version.
 */
public class ZPDeviceImpl {

    public enum SDKScene {
        OPNE
    }

    public static class ZpWifiInfo {
        public String ssid;
        public String bssid;
    }

    static final String PREFS = "zp_device";

    private volatile String zpDid;
    /** The account ids that a device-profile service guesses for the device; none is known here, so they stay null. */
    public volatile String augurZpId;
    public volatile String augurTbUid;
    public volatile String augurTbNick;
    public volatile String umid;
    public volatile boolean simpleVersion = isSimpleDevice();

    /**
     * Collects the ids; runs off the main thread.
     */
    public void collect(Context context, Map<String, String> params, SDKScene scene) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String did = sp.getString("zpDid", null);
        if (did == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String mac = params == null ? null : params.get("mac");
            did = MD5Util.md5(androidId + "|" + CPUUtil.getSerial(context) + "|" + mac + "|" + Build.MODEL
                    + "|" + System.nanoTime());
            sp.edit().putString("zpDid", did).apply();
        }
        zpDid = did;
        umid = params == null ? null : params.get("umToken");
    }

    public String getZpDid(Context context) {
        if (zpDid == null && context != null) {
            zpDid = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("zpDid", null);
        }
        return zpDid;
    }

    /**
     * A system older than Lollipop, or a single-core box, runs the simple version.
     */
    static boolean isSimpleDevice() {
        return Build.VERSION.SDK_INT < 21 || CPUUtil.getCoreCount() < 2;
    }
}
