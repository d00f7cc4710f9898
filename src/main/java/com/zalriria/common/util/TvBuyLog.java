package com.zalriria.common.util;

import android.util.Log;

/**
 * The SDK's log: every area writes through it, and the host switches it on or off (setTAG).
 */
public class TvBuyLog {
    private static boolean isLogOn = false;

    public static void setTAG(boolean logOn) {
        isLogOn = logOn;
    }

    public static void v(String tag, String msg) {
        if (isLogOn) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogOn) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogOn) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogOn) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
