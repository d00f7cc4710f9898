/*
 * Parses JSON into any type through one shared Gson, returning null on null input or a parse
 * failure.
 */
package com.zalriria.common.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalriria.common.util.TvBuyLog;

/**
 * 解析
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {

    }

    public static<T> T parseJson(String json, TypeToken<T> typeToken) {
        T result=null;
        if(json != null){
            try {
                // Exceptions are logged and printed, not thrown, so callers must handle a null
                // result.
                result = gson.fromJson(json, typeToken.getType());
            } catch (Exception e) {
                TvBuyLog.e("GsonUtil", "parseJson error:"+e);
                e.printStackTrace();
            }
        }

        return result;
    }
}
