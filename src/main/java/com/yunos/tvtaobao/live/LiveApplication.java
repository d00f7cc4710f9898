package com.yunos.tvtaobao.live;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvbuyview.util.TvBuyInit;

/**
 * The host app's application: starts the SDK's own init with the app's appkey and channel (its
 * distribution channel, which is also its appkey) before any screen opens.
 */
public class LiveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The host's global config loads once the request pipeline is up (or its init failed).
        TvBuyInit.init(this, Config.getChannel(), Config.getChannel(), Config.isDebug(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                GlobalConfigInfo.getInstance().requestGlobalConfig(LiveApplication.this);
            }

            @Override
            public void onFailure(int code, String msg) {
                GlobalConfigInfo.getInstance().requestGlobalConfig(LiveApplication.this);
            }
        });
    }
}
