/*
 * Holds a lazily created singleton that wraps SecurityGuardManager for the UMID token, the wua
 * string and simulator detection. init must be called first; until then getUmToken and getWua
 * return "" and isSimulator returns false. The context is held weakly, and any exception from the
 * security calls is logged and turned into the same defaults.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.lang.ref.WeakReference;

public class SecurityUtil {

    /**
     * Weak so the singleton does not keep the context alive; after collection, get() returns null,
     * which is passed on to SecurityGuardManager.
     */
    private WeakReference<Context> contextWeakReference;

    private final static String TAG = "SecurityUtil";

    private static SecurityUtil INSTANCE;

    public static SecurityUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SecurityUtil();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public String getUmToken() {
        if (contextWeakReference == null) {
            return "";
        } else {
            try {
                return SecurityGuardManager.getInstance(contextWeakReference.get()).getUMIDComp().getSecurityToken(0);
            } catch (SecException e) {
                Log.e(TAG, "getUmToken is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
            } catch (Throwable throwable) {
                Log.e(TAG, "getUmToken is error : " + throwable.toString());
            }
            return "";
        }

    }

    /**
     * preWua and appKey are passed through; the remaining arguments are fixed at null and zero.
     */
    public String getWua(String preWua, String appKey) {
        if (contextWeakReference == null) {
            return "";
        } else {
            try {
                return SecurityGuardManager.getInstance(contextWeakReference.get()).getSecurityBodyComp()
                        .getSecurityBodyDataEx(preWua, appKey, null, null, 0, 0);
            } catch (SecException e) {
                Log.e(TAG, "getWua is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
            } catch (Throwable throwable) {
                Log.e(TAG, "getWua is error : " + throwable.toString());
            }
            return "";
        }
    }

    public boolean isSimulator() {
        if (contextWeakReference == null) {
            return false;
        } else {
            try {
                return SecurityGuardManager.getInstance(contextWeakReference.get()).getSimulatorDetectComp()
                        .isSimulator();
            } catch (SecException e) {
                Log.e(TAG, "isSimulator is errorCode : " + e.getErrorCode() + " ，errorMessage : " + e.getMessage());
            } catch (Throwable throwable) {
                Log.e(TAG, "isSimulator is error : " + throwable.toString());
            }
            return false;
        }
    }
}
