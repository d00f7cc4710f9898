package com.yunos.tvtaobao.biz.common;

import com.zalriria.common.util.CommonConstans;

/**
 * Screens of the program that the host app opens by class name.
 */
public class BaseConfig {

    /**
     * The full-screen SKU screen.
     */
    public static String getOldSkuActivity() {
        return CommonConstans.SWITCH_TO_GARVOTRA_FULL_SKU_ACTIVITY;
    }
}
