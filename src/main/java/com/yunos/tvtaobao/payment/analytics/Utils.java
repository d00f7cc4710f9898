package com.yunos.tvtaobao.payment.analytics;

import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.config.Config;

import java.util.Map;

/**
 * Common parameters of the payment module's reports: the app's channel and the device's UUID.
 */
public class Utils {

    public static void addCommonParams(Map<String, String> map) {
        map.put("channel", Config.getChannel());
        map.put("uuid", CloudUUIDWrapper.getCloudUUID());
    }
}
