package com.zalriria.android.venueprotocol.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The venue's stored settings. The splash shows once a process; its colour and picture are read
 * from the settings, with the built-in values below when none are stored.
 */
public class SpHelper {
    private static final String SP_NAME = "venue_protocol";
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("BG_COLOR_KEY", "#FF1B1B2F");
        DEFAULTS.put("BG_IMG_KEY", "");
    }

    private static boolean needToShowSplash = true;
    private static SpHelper instance;

    private final SharedPreferences sp;

    private SpHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    public static boolean isNeedToShowSplash() {
        return needToShowSplash;
    }

    public static void setNeedToShowSplash(boolean need) {
        needToShowSplash = need;
    }

    public String get(String key) {
        return sp.getString(key, DEFAULTS.get(key));
    }
}
