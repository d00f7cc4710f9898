/*
 * Callback receiving either failure details or banner ratio, background color and items.
 */
package com.yunos.tvbuyview.interfaces;

import com.zalriria.common.bean.BannerInfoBean;

public interface BannerMergeListener {
    void onFailed(String errorCode, String errorMessage);
    void onSuccess(String imgRatio, String bannerBgColor, BannerInfoBean itemsList);
}
