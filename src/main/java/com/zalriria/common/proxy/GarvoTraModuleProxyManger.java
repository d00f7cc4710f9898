/*
 * Keeps a process-wide registry from string type keys to helper objects and returns dynamic
 * proxies that forward each interface call to the registered helper. registerProxy fills the
 * concurrent map, getProxy looks a helper up and wraps it, and destroy empties the map and drops
 * the singleton.
 */
package com.zalriria.common.proxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块代理的管理类
 *
 */
public class GarvoTraModuleProxyManger {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile GarvoTraModuleProxyManger instance;

    private ConcurrentHashMap<String, Object> proxyHelperMap = new ConcurrentHashMap<>();

    private static final String TAG = "GarvoTraModuleProxyManger";

    public static GarvoTraModuleProxyManger getInstance() {
        if (instance == null) {
            synchronized (GarvoTraModuleProxyManger.class) {
                if (instance == null) {
                    instance = new GarvoTraModuleProxyManger();
                }
            }
        }
        return instance;
    }

    private GarvoTraModuleProxyManger() {
    }

    /**
     * 注册代理类
     *
     * @param type        代理类型
     */
    public void registerProxy(String type, Object proxyHelper) {
        if (proxyHelper == null) {
            Log.i(TAG, "register type:" + type + " is null");
        } else {
            // A second registration under the same type replaces the first one.
            proxyHelperMap.put(type, proxyHelper);
        }
    }

    /**
     * 获取代理类
     *
     * @param type 代理类型
     */
    public Object getProxy(String type) {
        // Builds a new proxy on every call. The type must already be registered, because the
        // looked-up helper is used without a null check.
        return getProxyInstance(proxyHelperMap.get(type));
    }

    /**
     * 获取代理类必须是接口去实例化， 获取给定类的代理
     */
    private Object getProxyInstance(final Object target) {
        return java.lang.reflect.Proxy.newProxyInstance(
                target.getClass().getClassLoader(), target.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return method.invoke(target, args);
                    }
                });
    }

    public void destroy() {
        if (proxyHelperMap != null) {
            proxyHelperMap.clear();
            proxyHelperMap = null;
        }
        // A later getInstance call then builds a fresh manager.
        instance = null;
    }

}
