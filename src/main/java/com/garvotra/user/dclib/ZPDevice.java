package com.garvotra.user.dclib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;

import java.util.Map;

/**
 * Device ids of this install. Before init has run, the getters answer from what an earlier run stored (given a
 * context) or null.
 */
public class ZPDevice {

    public interface InitCallback {
        void onInitDone();
    }

    private static final ZPDeviceImpl impl = new ZPDeviceImpl();
    private static Context appContext;

    /**
     * Collects the device record off the main thread; the callback then runs on the main thread.
     */
    public static void init(Context context, final Map<String, String> params, final ZPDeviceImpl.SDKScene scene, final InitCallback callback) {
        appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                impl.collect(appContext, params, scene);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInitDone();
                        }
                    });
                }
            }
        }, "ZPDevice init").start();
    }

    public static String getZpDid(Context context) {
        return impl.getZpDid(context != null ? context : appContext);
    }

    public static String getAugurZpId(Context context) {
        return impl.augurZpId;
    }

    public static String getAugurTbUid(Context context) {
        return impl.augurTbUid;
    }

    public static String getAugurTbNick(Context context) {
        return impl.augurTbNick;
    }

    public static String getUmid(Context context) {
        return impl.umid;
    }

    public static boolean isSimpleVersion(Context context) {
        return impl.simpleVersion;
    }
}
