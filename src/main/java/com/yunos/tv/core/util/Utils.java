package com.yunos.tv.core.util;

import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * UT helpers of the host app, handed on to the SDK's UTAnalyUtils.
 */
public class Utils {

    public static void updateNextPageProperties(String spmUrl) {
        UTAnalyUtils.updateNextPageProperties(spmUrl);
    }

    public static void utControlHit(String pageName, String controlName, Map<String, String> properties) {
        UTAnalyUtils.utbcContronl(pageName, controlName, properties);
    }

    /**
     * Builds a map from key, value pairs; a null value is left out.
     */
    public static Map<String, String> getProperties(String[] keyValues) {
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                properties.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return properties;
    }

    /**
     * Adds the common UT properties (login, device, app) to the map in place.
     */
    public static Map<String, String> getProperties(Map<String, String> properties) {
        return UTAnalyUtils.addCommonParams(properties, null);
    }
}
