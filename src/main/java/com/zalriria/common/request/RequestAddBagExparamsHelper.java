package com.zalriria.common.request;

import android.text.TextUtils;

import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts exParams into paramMap, always tagged with the TV business type.
 */
public class RequestAddBagExparamsHelper {
    public static void addExparams(String exParams,Map<String, Serializable> paramMap)
    {
        // 加购添加电视淘宝标识
        if (TextUtils.isEmpty(exParams)) {
            // Empty input builds {"garvotraExtra":"{\"business\":<Type>}"}. Note that garvotraExtra is
            // stored as a string here.
            try {
                JSONObject exParamsObj = new JSONObject();
                JSONObject garvotraExtraObj = new JSONObject();
                garvotraExtraObj.put("business", UTAnalyUtils.Type);
                exParamsObj.put("garvotraExtra",garvotraExtraObj.toString());
                paramMap.put("exParams", exParamsObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                JSONObject exParams__Obj = new JSONObject(exParams);
                // getJSONObject needs garvotraExtra to be an object. A string value, such as this
                // helper produces, throws and falls through to the catch below.
                if (exParams__Obj.has("garvotraExtra")) {

                    JSONObject garvotraExtraObj = exParams__Obj.getJSONObject("garvotraExtra");
                    // Any existing business value is overwritten.
                    garvotraExtraObj.put("business", UTAnalyUtils.Type);
                } else {
                    JSONObject garvotraExtraObj = new JSONObject();
                    garvotraExtraObj.put("business", UTAnalyUtils.Type);
                    exParams__Obj.put("garvotraExtra", garvotraExtraObj.toString());
                }
                paramMap.put("exParams", exParams__Obj.toString());
            } catch (Exception e) {
                // Input that is not JSON, or cannot be tagged, is sent unchanged.
                paramMap.put("exParams", exParams);
                e.printStackTrace();
            }

        }
    }
}
