package com.yunos.tvtaobao.biz.request.info;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.payment.request.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's global config. The start loads the copy kept from the last run, then asks the
 * server; a fresh config replaces it, is kept for the next run, and is announced by the local
 * broadcast "zalriria_global_update" (also when the request fails, so that waiting pages go on
 * with what there is).
 */
public class GlobalConfigInfo {

    public static final String ACTION_GLOBAL_UPDATE = "zalriria_global_update";

    private static final String API = "mtop.taobao.garvotra.bootstrapInitService.bootstrapInit";
    private static final String API_VERSION = "1.0";
    private static final String PREFS = "host_global_config";
    private static final String KEY_CONFIG = "globalConfig";

    private static final GlobalConfigInfo INSTANCE = new GlobalConfigInfo();

    private volatile GlobalConfig globalConfig;
    private boolean localData;

    public static GlobalConfigInfo getInstance() {
        return INSTANCE;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Whether a config kept from an earlier run was found at the start.
     */
    public boolean hasLocalData() {
        return localData;
    }

    /**
     * Called once by the program's start.
     */
    public void requestGlobalConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        SharePreferences.init(appContext);
        String kept = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        if (!TextUtils.isEmpty(kept)) {
            try {
                globalConfig = JSON.parseObject(kept, GlobalConfig.class);
                localData = globalConfig != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("queryParams", "[{\"type\":\"" + KEY_CONFIG + "\"}]");
        BusinessRequest.getBusinessRequest().requestCustom(API, API_VERSION, params, false, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                if (resultCode == 200) {
                    try {
                        JSONObject config = JSON.parseObject(data).getJSONObject(KEY_CONFIG);
                        if (config != null) {
                            globalConfig = config.toJavaObject(GlobalConfig.class);
                            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                                    .putString(KEY_CONFIG, config.toJSONString()).apply();
                            com.zalriria.common.util.SharePreferences.put(appContext, "is_show_video_follow", globalConfig.is_show_video_follow);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_GLOBAL_UPDATE));
            }
        });
    }
}
