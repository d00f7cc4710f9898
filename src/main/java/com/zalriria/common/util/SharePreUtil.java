/*
 * Reads and writes a few user values in one preferences file: arbitrary strings by key, and a
 * single timestamp under a fixed key. Each method fetches the preferences from the given Context
 * again and stores them in a shared static field before use, so that field only holds the last
 * fetch.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Everything is stored in the private "zalriria_user_info" file. Writes use commit(), which blocks
 * the calling thread until the write finishes.
 */
public class SharePreUtil {

    private static SharedPreferences sp;

    private static final String USER_INFO = "zalriria_user_info";

    private static final String RECORDS_TAOKE_TIME = "taoketime";

    /**
     * getString returns this when the key is absent, so callers should compare against it instead
     * of checking for null.
     */
    public static final String RECORDS_KEY_DEFAULT = "nothing";
    /**
     * getTaoKeLogin returns -1 until saveTvBuyTaoKe has stored a time.
     */
    private static final long RECORDS_TAOKE_TIME_DEFAULT = -1;


    public static final String KEY_USERNAME = "username";
    public static final String KEY_USEID = "userid";
    public static void saveString(Context context, String key, String value) {
        sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE  );
        sp.edit().putString(key, value).commit();
    }

    public static long getTaoKeLogin(Context context){
        sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE  );
        long histotyTime = sp.getLong(RECORDS_TAOKE_TIME, RECORDS_TAOKE_TIME_DEFAULT);
        return  histotyTime;
    }

    public static void saveTvBuyTaoKe(Context context, long time) {
        sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE  );
        sp.edit().putLong(RECORDS_TAOKE_TIME, time).commit();
    }

    public static String getString(Context context, String key) {
        sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE  );
        String info = sp.getString(key, RECORDS_KEY_DEFAULT);
        return info;
    }

    public static void clearInfo(Context context) {
        sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE  );
        // Removes every key in the file, including the saved time, not only the strings.
        sp.edit().clear().commit();
    }
}
