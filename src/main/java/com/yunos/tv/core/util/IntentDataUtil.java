package com.yunos.tv.core.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Reads a page parameter that arrives either as a string extra or as a query parameter of the
 * intent's URI (a zalriria:// link).
 */
public class IntentDataUtil {

    public static String getString(Intent intent, String key, String defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        String value = intent.getStringExtra(key);
        if (value == null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                value = data.getQueryParameter(key);
            }
        }
        return value == null ? defaultValue : value;
    }
}
