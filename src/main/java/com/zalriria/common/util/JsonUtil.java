package com.zalriria.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a value down a path of keys of a JSON text.
 */
public class JsonUtil {

    /**
     * The string at json.path[0].path[1]...; null when a step is missing.
     */
    public static String getString(String json, String... path) throws JSONException {
        JSONObject object = new JSONObject(json);
        for (int i = 0; i < path.length - 1 && object != null; i++) {
            object = object.optJSONObject(path[i]);
        }
        if (object == null || path.length == 0 || !object.has(path[path.length - 1])) {
            return null;
        }
        return object.optString(path[path.length - 1]);
    }

    /**
     * The path's objects lead to an array (its second last key); the last key is read from each
     * of its entries. Returns null when the array is missing.
     */
    public static List<String> getStringList(String json, String... path) throws JSONException {
        if (path.length < 2) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        for (int i = 0; i < path.length - 2 && object != null; i++) {
            object = object.optJSONObject(path[i]);
        }
        JSONArray array = object == null ? null : object.optJSONArray(path[path.length - 2]);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        String key = path[path.length - 1];
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry != null && entry.has(key)) {
                list.add(entry.optString(key));
            }
        }
        return list;
    }
}
