/*
 * Static facade that hands data-follow queries and global-data initialisation straight to
 * DataFollowUtil, passing the caller's context, parameters and listener through unchanged. Results
 * reach the caller only through the two nested listener interfaces.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;

import java.util.Map;

public class GarvoTraMTOPRequest {
    public GarvoTraMTOPRequest() {
    }

    public static void getDataFollowInfo(Context context, Map<String, String> params, final GarvoTraMTOPRequest.MTOPRequestListener listener) {
        DataFollowUtil.getDataFollowInfo(context, params, listener);
    }

    public static void initGlobalData(Context context, final GarvoTraMTOPRequest.GlobalDataRequestListener listener) {
        DataFollowUtil.initGlobalData(context, listener);
    }

    public interface GlobalDataRequestListener {
        void onResponse(boolean success);
    }

    /**
     * Callback pair for getDataFollowInfo; DataFollowUtil decides which method fires and with what
     * code.
     */
    public interface MTOPRequestListener {
        void onSuccess(String code, String data);

        void onFail(String code, String message);
    }
}
