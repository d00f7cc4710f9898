/*
 * Acts as a process-wide static registry. Each delegate type has one static slot that a register
 * method overwrites and a getter reads back, and it is null until something registers it.
 * initInSdk fills the slots the SDK provides itself, marks the type as SDK and picks a performance
 * level from device checks. Code that reads those delegates before it runs gets null. The class
 * also holds a shared key-to-object resource map, a RefWatcher and a bundle ClassLoader.
 */
package com.zalriria.common.delegate;

import com.garvotra.lib.promotion.SDKTransitionDelegate;
import com.squareup.leakcanary.RefWatcher;
import com.zalriria.common.util.DeviceJudge;
import com.zalriria.common.util.TvBuyLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 代理配置类
 */
public class SdkDelegateConfig {
    /**
     * initInSdk sets L for low devices and H for normal ones and never chooses M; the level is L
     * until something changes it.
     */
    public static final int PERFORM_LEVEL_L = 1;
    public static final int PERFORM_LEVEL_M = 2;
    public static final int PERFORM_LEVEL_H = 3;

    private static int PERFORM_LEVEL = PERFORM_LEVEL_L;

    public static int getPerformLevel() {
        return PERFORM_LEVEL;
    }

    /**
     * There is no range check, so any int is stored, not only the three levels.
     */
    public static void setPerformLevel(int level) {
        SdkDelegateConfig.PERFORM_LEVEL = level;
    }

    private static TransitionDelegate transitionDelegate;
    private static AnalyticParamDelegate analyticDelegate;
    private static DeviceInfoDelegate deviceInfoDelegate;
    private static RequestDelegate requestDelegate;
    private static UserInfoDelegate userInfoDelegate;
    private static StarterDelegate starterDelegate;
    private static TkDelegate tkDelegate;

    /**
     * TYPE_APK is TYPE_SDK + 1, which is 112, and type starts as TYPE_SDK.
     */
    public static final int TYPE_SDK = 111;
    public static final int TYPE_APK = TYPE_SDK + 1;
    private static int type = TYPE_SDK;

    public static int getType() {
        return type;
    }

    public static void setType(int typeNow) {
        type = typeNow;
    }

    /**
     * Registers the request, user info, Tk and transition delegates; analytic, device info and
     * starter stay null until the host registers them.
     */
    public static void initInSdk(){

        registerRequestDelegate(new SdkRequestDelegate());
        registerUserInfoDelegate(new SdkUserInfoDelegate());
        registerTkDelegate(new SdkTkDelegate());
        registerTransitionDelegate(new SDKTransitionDelegate());
        setType(TYPE_SDK);
        // The two checks are independent. If both report true, the later one wins and the level
        // ends at H. If neither does, the level keeps its previous value.
        if(DeviceJudge.isLowDevice()){
            setPerformLevel(PERFORM_LEVEL_L);
            TvBuyLog.d("initInSdk","low dev");
        }
        if(DeviceJudge.isNormalDevice()){
            setPerformLevel(PERFORM_LEVEL_H);
            TvBuyLog.d("initInSdk","high dev");
        }
    }

    public static TransitionDelegate getTransitionDelegate() {
        return transitionDelegate;
    }

    /**
     * Registering again replaces the previous delegate, and passing null empties the slot; the
     * other register methods behave the same way.
     */
    public static void registerTransitionDelegate(TransitionDelegate transitionDelegate) {
        SdkDelegateConfig.transitionDelegate = transitionDelegate;
    }

    public static void registerAnalyticDelegate(AnalyticParamDelegate analyticParamDelegate) {
        analyticDelegate = analyticParamDelegate;
    }

    public static void registerDeviceInfoDelegate(DeviceInfoDelegate deviceInfoDelegateIn) {
        deviceInfoDelegate = deviceInfoDelegateIn;
    }

    public static void registerRequestDelegate(RequestDelegate requestDelegateIn) {
        requestDelegate = requestDelegateIn;
    }

    public static void registerUserInfoDelegate(UserInfoDelegate userInfoDelegateIn) {
        userInfoDelegate = userInfoDelegateIn;
    }

    public static void registerStarterDelegate(StarterDelegate starterDelegateIn) {
        starterDelegate = starterDelegateIn;
    }

    public static AnalyticParamDelegate getAnalyticDelegate() {
        return analyticDelegate;
    }

    public static RequestDelegate getRequestDelegate() {
        return requestDelegate;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public static StarterDelegate getStarterDelegate() {
        return starterDelegate;
    }

    public static DeviceInfoDelegate getDeviceInfoDelegate() {
        return deviceInfoDelegate;
    }


    public static void registerTkDelegate(TkDelegate mTkDelegate){
        tkDelegate = mTkDelegate;
    }

    public static TkDelegate getTkDelegate(){
        return tkDelegate;
    }



    /**
     * ConcurrentHashMap rejects null keys and values, so calling setResourceId with either one
     * null throws NullPointerException.
     */
    static final Map<String, Object> RES_MAP = new ConcurrentHashMap<>();
    static RefWatcher refWatcher;
    static ClassLoader cl;



    /**
     * Returns null when the key is absent, and otherwise the stored object as T.
     */
    public static <T> T getResourceId(String key, Class<T> cps) {
        if (RES_MAP.containsKey(key)) {
            return (T) RES_MAP.get(key);
        } else {
            return null;
        }
    }

    public static void setResourceId(String key,  Object res) {
        RES_MAP.put(key, res);
    }

    /**
     * refWatcher and cl are plain static holders that stay null until their setters run.
     */
    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public static void setRefWatcher(RefWatcher refWatcherIn) {
        refWatcher = refWatcherIn;
    }

    public static ClassLoader getBundleCl() {
        return cl;
    }

    public static void setBundleCl(ClassLoader bundleCl) {
        cl = bundleCl;
    }
}
