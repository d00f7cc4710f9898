/*
 * Turns an ad click URL into a click id through the ad SDK's CommonService, first changing a
 * leading "http:" to "https:". Empty input, or any exception along the way, yields an empty
 * string.
 */
package com.zalriria.common.util;

import android.text.TextUtils;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;

public class AlimamaUtils {
    public static String getClickId(String ori_clk) {
        try {
            if (!TextUtils.isEmpty(ori_clk)) {
                CommonService commonService = (CommonService) AdSDK.getService(CommonService.class);
                ori_clk = ori_clk.replaceFirst("^http:", "https:");
                return commonService.handleAdUrlForClickId(ori_clk, "1");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
