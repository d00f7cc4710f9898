package com.yunos.tv.core.common;

import android.content.Context;

/**
 * The host app's stored settings: the same store as the SDK's SharePreferences (where the privacy
 * consent is kept), read with the application context given at the start.
 */
public class SharePreferences {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * False when the key is absent or before init.
     */
    public static boolean getBoolean(String key) {
        return appContext != null && com.zalriria.common.util.SharePreferences.getBoolean(appContext, key, false);
    }
}
