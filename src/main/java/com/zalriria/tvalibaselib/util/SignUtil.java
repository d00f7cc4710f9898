/*
 * Turns a parameter map into "key=value" pairs joined with "&", in ascending key order via a
 * TreeMap, and appends "&salt=..." when a salt is given. preSign returns that string, and sign
 * returns its MD5 in uppercase. Example: {b=2, a=1} with salt "s" gives "a=1&b=2&salt=s".
 */
package com.zalriria.tvalibaselib.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    /**
     * Stored by setChSalt; nothing in this class reads it.
     */
    public static String CH_SALT;

    public static String preSign(Map<String, Serializable> extParams, String salt) {
        Map<String, String> treeMap = getSortMap(extParams);
        StringBuilder paramsStr = new StringBuilder();
        for (String key : treeMap.keySet()) {
            // The length check puts "&" only between pairs, never before the first one.
            paramsStr.append(paramsStr.length() == 0 ? "" : "&").append(key).append("=").append(treeMap.get(key));
        }
        if (!TextUtils.isEmpty(salt)) {
            paramsStr.append("&salt=" + salt);
        }
        return paramsStr.toString();
    }

    public static String sign(Map<String, Serializable> extParams, String salt) {
        Map<String, String> treeMap = getSortMap(extParams);
        StringBuilder paramsStr = new StringBuilder();

        for (String key : treeMap.keySet()) {
            paramsStr.append(paramsStr.length() == 0 ? "" : "&").append(key).append("=").append(treeMap.get(key));
        }

        if (!TextUtils.isEmpty(salt)) {
            paramsStr.append("&salt=" + salt);
        }
        return MD5Util.md5(paramsStr.toString()).toUpperCase();
    }

    /**
     * 返回TreeMap
     */
    public static Map<String, String> getSortMap(Map<String, Serializable>map) {
        // The copy sorts keys by natural String order, and a null key makes TreeMap throw. Each
        // value must actually be a String, because callers read the values as String.
        return new TreeMap(map);
    }

    public static void setChSalt(String chSalt){
        CH_SALT = chSalt;
    }

}
