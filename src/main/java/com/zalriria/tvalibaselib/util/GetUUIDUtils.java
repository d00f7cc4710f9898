/*
 * Keeps small SharedPreferences flags for the UUID lookup. isNewVersionGetUUID reads
 * "new_get_uuid" from the "uuid_info" file and reports true until saveNewVersion writes false.
 * clearOldUUID blanks the "uuid" entry in the separate "uuid" file.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GetUUIDUtils {

    private static final String NEW_GET_UUID = "new_get_uuid";
    private static final String UUID_INFO = "uuid_info";

    public static boolean isNewVersionGetUUID(Context context){
        SharedPreferences mSharePerference = context.getSharedPreferences(UUID_INFO,Context.MODE_PRIVATE);
        return mSharePerference.getBoolean(NEW_GET_UUID,true);
    }

    public static void saveNewVersion(Context context){
        SharedPreferences mSharePerference = context.getSharedPreferences(UUID_INFO,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharePerference.edit();
        editor.putBoolean(NEW_GET_UUID, false);
        // commit writes synchronously, so a following isNewVersionGetUUID already sees false.
        editor.commit();
    }


    public static void clearOldUUID(Context context){
        SharedPreferences mSharePerference = context.getSharedPreferences("uuid",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharePerference.edit();
        // Putting null for a string is treated by SharedPreferences as removing the key.
        editor.putString("uuid", null);
        editor.commit();
    }
}
