package com.yunos.tvtaobao.live;

import android.app.Application;

import com.yunos.tv.core.config.Config;
import com.yunos.tvbuyview.util.TvBuyInit;

/**
 * The host app's application: starts the SDK's own init with the app's appkey and channel (its
 * distribution channel, which is also its appkey) before any screen opens.
 */
public class LiveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TvBuyInit.init(this, Config.getChannel(), Config.getChannel(), Config.isDebug(), null);
    }
}
