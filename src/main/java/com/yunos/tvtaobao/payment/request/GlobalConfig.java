package com.yunos.tvtaobao.payment.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The host app's global config, as the server sends it (the "globalConfig" part of the
 * bootstrapInit answer).
 */
public class GlobalConfig {

    /**
     * The first-run privacy consent is asked only when this is on.
     */
    public boolean privacyOn;

    public boolean is_show_video_follow = true;

    /**
     * background, version, half_v_background and content of the user agreement.
     */
    public JSONObject userAgreement;

    /**
     * Devices on which the live or short-video screen is replaced.
     */
    public List<FallBackItem> videoFallback;

    /**
     * A replacement of the video screens: type "live", "short" or "all"; an optional hint shown as
     * a toast; an optional URI started instead. model names the device it applies to; an empty
     * model applies to every device.
     */
    public static class FallBackItem {
        public String type;
        public String hint;
        public String targetUri;
        public String model;

        /**
         * The first item that applies to this device, or null.
         */
        public static FallBackItem getMatch(List<FallBackItem> items) {
            if (items == null) {
                return null;
            }
            for (FallBackItem item : items) {
                if (item != null && (TextUtils.isEmpty(item.model) || item.model.equalsIgnoreCase(Build.MODEL))) {
                    return item;
                }
            }
            return null;
        }
    }
}
