// Stand-in for the Baichuan SDK's mtop entry point (outside code, see README "Stand-ins"): hands each request to its network field.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.trade.common.Environment;

import mtopsdk.mtop.intf.Mtop;

public class AlibcMtop {
    public static final String NOT_INIT = "ANDROID_SYS_SDK_NOT_INIT";

    private static AlibcMtop instance;

    /** The network; empty until the SDK's init puts one in place (GarvoTraBaseSDK sets it by reflection). */
    private AlibcNetWork a;

    public static synchronized AlibcMtop getInstance() {
        if (instance == null) {
            instance = new AlibcMtop();
        }
        return instance;
    }

    public boolean sendRequest(final NetworkClient.NetworkRequestListener listener, final NetworkRequest request) {
        if (a != null) {
            return a.sendRequest(listener, request);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(request.requestType, notInit());
                }
            });
        }
        return false;
    }

    public NetworkResponse sendRequest(NetworkRequest request) {
        return a != null ? a.sendRequest(request) : notInit();
    }

    /** Selects which of the domains given to MtopSetting.setMtopDomain the "OPEN" instance sends to. */
    public void changeEnvMode(Environment environment) {
        Mtop.getMtopInstance("OPEN").switchEnvMode(environment.ordinal());
    }

    private static NetworkResponse notInit() {
        NetworkResponse response = new NetworkResponse();
        response.errorCode = NOT_INIT;
        response.errorMsg = "the SDK is not initialized";
        return response;
    }
}
