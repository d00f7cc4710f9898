/*
 * Adapts the auth SDK's login to the IRemoteLogin interface used by the remote-business layer.
 * login wraps the caller's onLoginListener in a LoginCallback, then reflectively creates
 * LoginServiceImpl and starts its autoLogin with that callback. Results go to the caller's
 * listener and, if one is set and still reachable, to a weakly held auto-login listener. Session
 * checks and the nickname read go through KernelContext.credentialService, while the logging-in
 * flag is read reflectively from LoginStatus.
 */
package com.zalriria.tvalibaselib.util;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.util.ReflectionUtils;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GarvoTraMtopRemoteLoginImpl implements IRemoteLogin{
    private static final Map<String, Class<?>> ClassMap = new HashMap<String, Class<?>>();
    private final static String TAG = ReflectionUtils.class.getSimpleName();
    public static final int AutoLoginFail = -100;
    /**
     * Held weakly, so this object does not keep the listener alive; once it is collected, results
     * are dropped without notice.
     */
    private WeakReference<GarvoTraAutoLoginListener> mGarvoTraAutoLoginListener;

    public void setGarvoTraAutoLoginListener(GarvoTraAutoLoginListener garvoTraAutoLoginListener) {
        mGarvoTraAutoLoginListener = new WeakReference<GarvoTraAutoLoginListener>(garvoTraAutoLoginListener);
    }

    @Override
    public void login(final onLoginListener onLoginListener, boolean b) {
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                if (onLoginListener != null) {
                    onLoginListener.onLoginSuccess();
                }
                // The field is read when the callback fires, so a listener set after login starts
                // but before the result arrives still receives it.
                if (mGarvoTraAutoLoginListener != null && mGarvoTraAutoLoginListener.get() != null) {
                    mGarvoTraAutoLoginListener.get().onSuccess(session);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (onLoginListener != null) {
                    // 10003: login was canceled
                    if (i == 10003) {
                        onLoginListener.onLoginCancel();
                    } else {
                        onLoginListener.onLoginFail();
                    }
                }

                if (mGarvoTraAutoLoginListener != null && mGarvoTraAutoLoginListener.get() != null) {
                    mGarvoTraAutoLoginListener.get().onFailure(i, s);
                }
            }
        };
        // If the class cannot be found or created, the stack trace is printed and no callback
        // runs, so neither listener hears of this attempt.
        try {
            Class loginServiceClass = Class.forName("com.ali.auth.third.login.LoginServiceImpl");
            GarvoTraReflectionUtil.invoke("com.ali.auth.third.login.LoginServiceImpl","autoLogin",new String[]{"com.ali.auth.third.core.callback.LoginCallback"},loginServiceClass.newInstance(),new Object[]{loginCallback});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSessionValid() {
        return KernelContext.credentialService.isSessionValid();
    }

    @Override
    public boolean isLogining() {
        Object result;
        try {
            Class<?> classLoginStatus = Class.forName("com.ali.auth.third.login.util.LoginStatus");
            // isLogining is invoked with no parameter types or arguments on a new LoginStatus
            // instance.
            result = ReflectionUtils.invoke("com.ali.auth.third.login.util.LoginStatus","isLogining",(String[])null,classLoginStatus.newInstance(),(Object[])null);
            // Any exception or non-Boolean result falls through to false, reporting that no login
            // is in progress.
            if (result != null && result instanceof Boolean) {
                return (boolean)result;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        LoginContext loginContext = new LoginContext();
        // When the session or its nick cannot be read, the exception is swallowed and the context
        // is returned with nickname left unset.
        try {
            loginContext.nickname = KernelContext.credentialService.getSession().nick;
        } catch (Exception e) {

        }
        return loginContext;
    }
}
