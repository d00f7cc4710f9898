package com.zalriria.common.delegate;

import android.content.Context;

/**
 * Login state and actions supplied by the host. The SDK implementation never opens a login.
 */
public interface UserInfoDelegate {
    void toLogin(Context context);

    /**
     * Opens the login; the callback hears once whether the user logged in.
     */
    void toLogin(Context context, LoginCallback callback);

    boolean isUserLogin();

    void toLogout(LogoutCallback callback, Context context);

    interface LogoutCallback{
        /**
         * isSuccess tells whether the logout succeeded.
         */
        void onlogOut(boolean isSuccess);
    }

    interface LoginCallback {
        void onlogin(boolean isSuccess);
    }
}
