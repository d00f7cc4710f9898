/*
 * Starts the SDK. The full init passes a callback to GarvoTraBaseSDK.init and then, whether or not
 * that callback has run yet, starts the ad SDK, device detection and the optional TV search
 * module, clears the banner directory and sets the delegate config. The success callback switches
 * the mtop environment, sets up SSO token login, loads config for the channel, registers auth
 * handling, sets the init flags and reports how long init took. The failure callback only forwards
 * to the caller. The two shorter overloads forward with a null callback or a null channel.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.auth.AlibcAuth;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.taobao.alimama.api.AdSDK;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.common.apm.ReportUtil;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.receiver.LoginBroadcastReceiver;
import com.zalriria.common.util.AuthComponent;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceJudge;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDKConfig;
import com.zalriria.tvalibaselib.GarvoTraBaseSDK;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.GarvoTraReflectionUtil;

public class TvBuyInit {
    private static String TAG = "TvBuyInit";
    
    /**
     *
     * @param context app的上下文
     * @param appkey 外部app的appkey
     * @param isLogOn 是否开启log开关
     */
    @Deprecated
    public static void init(Context context, String appkey, boolean isLogOn) {
        // A null callback means the caller learns nothing about init success or failure.
        init(context, appkey, isLogOn, null);
    }

    public static void init(final Context context, final String appkey, final boolean isLogOn, final AlibcTradeInitCallback alibcTradeInitCallback) {
        init(context, appkey, null, isLogOn, alibcTradeInitCallback);
    }

    /**
     * The work after GarvoTraBaseSDK.init runs whatever the outcome of the init callback.
     */
    public static void init(final Context context, final String appkey, final String channel, final boolean isLogOn, final AlibcTradeInitCallback alibcTradeInitCallback){
        TvBuyLog.setTAG(isLogOn);
        // initStart is taken before the base SDK starts, so the reported initTime covers
        // everything up to the success callback.
        final long initStart = System.currentTimeMillis();
        GarvoTraBaseSDK.init(context, appkey, channel, isLogOn, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                //根据用户当前环境设置mtop地址
                AlibcMtop.getInstance().changeEnvMode(GarvoTraSDKConfig.getCurrentEvn(context));
                if (alibcTradeInitCallback != null) {
                    // The caller's onSuccess runs before the SSO token setup and before
                    // isGarvotraSDKInitSuccess and INITED are set. Code there must not rely on those
                    // flags.
                    alibcTradeInitCallback.onSuccess();
                }

                TvBuyInit.initSsotoken(context);
                CommonConstans.initSdkConfig(context, channel);

                AuthComponent authComponent = new AuthComponent();
                AlibcAuth.registAuthEvent(authComponent);
                CommonConstans.isGarvotraSDKInitSuccess = true;
                // simpleMode changes only when a device id exists; otherwise it keeps its earlier
                // value.
                if(ZPDevice.getZpDid(context) != null)
                    BaseConstant.simpleMode = ZPDevice.isSimpleVersion(context);

                // Timing is reported only on JELLY_BEAN or newer and for an appkey other than
                // BaseConstant.XMAppKey. For example, a callback arriving 1200 ms after initStart
                // reports an initTime of 1200.0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !TextUtils.equals(appkey, BaseConstant.XMAppKey)) {
                    double initTime = System.currentTimeMillis() - initStart;
                    ReportUtil.init(context);
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    params.put("initTime", initTime);
                    ReportUtil.report(params);
                }
                // INITED is set last, after the token, config, auth and reporting steps have run.
                BaseActivity.INITED = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure sets none of the flags that onSuccess sets.
                if (alibcTradeInitCallback != null) {
                    alibcTradeInitCallback.onFailure(code, msg);
                }
            }
        });

        AdSDK.initSDK(context.getApplicationContext());
        DeviceJudge.getInstance(context);
        initTvSearch(context,appkey,isLogOn);
        CommonConstans.clearBannerDir(context);
        SdkDelegateConfig.initInSdk();
    }

    /**
     * Looks up TvSearchInit by reflection so the SDK works without that module. A missing class
     * sets isSdkNoTvsearch, while any other exception is only logged and leaves that flag as it
     * was. A new instance receives init(Context, String, Boolean), with isLogOn boxed to Boolean
     * to match that signature.
     */
    private static void initTvSearch(Context context, String appkey, boolean isLogOn){
        try{
            Class<?> initClazz = Class.forName("com.yunos.tvbuyview.utils.TvSearchInit");
            GarvoTraReflectionUtil.invoke("com.yunos.tvbuyview.utils.TvSearchInit", "init", new String[]{Context.class.getName(), String.class.getName(), Boolean.class.getName()}, initClazz.newInstance(), new Object[]{context, appkey, isLogOn});
        }catch (ClassNotFoundException e){
            Log.e(TAG, "sdk no tvsearch");
            CommonConstans.isSdkNoTvsearch = true;
        }catch (Exception e){
            Log.e(TAG, "sdk tvsearch init fail");
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered on the application context so it is not tied to the caller's
     * Activity. Token setup and the login-switch request follow, in that order.
     */
    private static void initSsotoken(Context context) {
        LoginBroadcastReceiver loginBroadcastReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.zalriria.common.login");
        context.getApplicationContext().registerReceiver(loginBroadcastReceiver, intentFilter);
        SsotokenManager manager = SsotokenManager.getInstance();
        manager.initSSotoken(context);
        manager.request23LoginSwitch(context);
    }

}
