// Stand-in for the Alimama ad SDK: no ad network is reached, so every click URL yields an empty click id.
package com.taobao.alimama.api;

import android.content.Context;

import com.taobao.alimama.sdk.common.CommonService;

public final class AdSDK {

    private static final CommonService COMMON_SERVICE = new CommonService() {
        @Override
        public String handleAdUrlForClickId(String adUrl, String clickType) {
            return "";
        }

        @Override
        public String handleAdUrlForClickId(String adUrl, boolean fromSdkUrl) {
            return "";
        }
    };

    private AdSDK() {
    }

    public static void initSDK(Context context) {
    }

    /** The service of that type, or null for a type this stand-in does not offer. */
    public static Object getService(Class<?> type) {
        return type == CommonService.class ? COMMON_SERVICE : null;
    }
}
