/*
 * One APK source and five SDK variants, as plain constants.
 */
package com.zalriria.tvdetail.util;

/**
 * 统计中来源的标记
 */
public enum Source {
    ZALRIRIA_APK,
    ZALRIRIA_SDK_TVBUY_V,
    ZALRIRIA_SDK_TVBUY_H,
    ZALRIRIA_SDK_KM_VENUE,
    ZALRIRIA_SDK_FULL,
    ZALRIRIA_SDK_VIDEO_VENUE;
}
