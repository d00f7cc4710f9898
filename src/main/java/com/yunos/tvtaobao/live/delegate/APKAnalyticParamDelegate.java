/*
 * Fills a shared analytics parameter map: the core utility adds its reporting properties first,
 * then the payment analytics utility adds its common parameters.
 */
package com.yunos.tvtaobao.live.delegate;

import com.zalriria.common.delegate.AnalyticParamDelegate;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

/**
 * APKAnalyticParamDelegate,采集公共参数的代理实现
 */

public class APKAnalyticParamDelegate implements AnalyticParamDelegate {

    @Override
    public void fillCommonParams(Map<String, String> map) {

        //ut上报需要的common参数get
        Utils.getProperties(map);

        //补充支付公共参数
        com.yunos.tvtaobao.payment.analytics.Utils.addCommonParams(map);

    }
}
