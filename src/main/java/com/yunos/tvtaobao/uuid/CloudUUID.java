package com.yunos.tvtaobao.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's cloud UUID, kept in the preferences "uuid" under "uuid" (GetUUIDUtils.clearOldUUID clears it once
 * after an upgrade, and init then generates a new one).
 */
public class CloudUUID {

    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
    }

    public static TVAppUUIDImpl.UUID_FORM_WHERE isUUIDExist() {
        return TextUtils.isEmpty(getCloudUUID()) ? TVAppUUIDImpl.UUID_FORM_WHERE.NONE : TVAppUUIDImpl.UUID_FORM_WHERE.LOCAL;
    }

    /**
     * The UUID, or "" before one is generated.
     */
    public static String getCloudUUID() {
        SharedPreferences sp = prefs();
        String uuid = sp == null ? null : sp.getString("uuid", null);
        return uuid == null ? "" : uuid;
    }

    /**
     * Generates and stores a UUID on the calling thread, then tells the listener (code 0, or -1 before init).
     */
    public static void generateUUIDAsyn(IUUIDListener listener, String appName, String extra) {
        long start = System.currentTimeMillis();
        SharedPreferences sp = prefs();
        int code = -1;
        if (sp != null) {
            String uuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("uuid", uuid).commit();
            code = 0;
        }
        if (listener != null) {
            listener.onCompleted(code, (System.currentTimeMillis() - start) / 1000f);
        }
    }
}
