package com.ixravan.dev.android.logger;

import android.util.Log;

/**
 * Log front of the host app.
 */
public class ZpLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
