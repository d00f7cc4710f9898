/*
 * Implements login checks, logout and login for the delegate interface by routing to UserManager
 * and FullLoginActivity. The login-with-callback path stores a listener in RtEnv under a fixed key
 * before starting the activity, so the result can reach the callback once that listener is
 * invoked.
 */
package com.zalriria.common.delegate;

import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.login.listener.OnLoginListener;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.UserManager;

public class SdkUserInfoDelegate implements UserInfoDelegate {

    @Override
    public boolean isUserLogin() {
        return UserManager.isLogin();
    }

    @Override
    public void toLogout(final LogoutCallback callback, Context c) {
        // Maps the library's login callback to a boolean, true on success and false on failure;
        // callback must be non-null since both branches call it.
        UserManager.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                callback.onlogOut(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onlogOut(false);
            }
        },c);
    }

    @Override
    public void toLogin(Context c) {
        Intent intent=new Intent(c, FullLoginActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void toLogin(Context c, final LoginCallback cb) {
        // Stored before startActivity, so the listener is already in place when the login screen
        // starts.
        RtEnv.set("key_dologin_resultlistener", new OnLoginListenerImpl(cb));
        Intent intent=new Intent(c, FullLoginActivity.class);
        c.startActivity(intent);
    }

    public static class OnLoginListenerImpl implements OnLoginListener {
        LoginCallback cb;
        public OnLoginListenerImpl(LoginCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onSuccess() {
            if(cb != null){
                cb.onlogin(true);
                // Clearing cb makes the callback fire once; any later onSuccess or onError call is
                // ignored.
                cb = null;
            }
        }

        @Override
        public void onError(int code, String msg) {
            if(cb != null){
                cb.onlogin(false);
                cb = null;
            }
        }
    }
}
