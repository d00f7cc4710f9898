/*
 * Reports login state and starts a login that ends in a success or cancel callback.
 */
package com.zalriria.common.delegate;

import android.content.Context;

public interface LoginDelegate {
    boolean isLogin();
    void login(Context context, LoginCallback callback);
    interface LoginCallback{
        void onLoginSuccess();
        void onLoginCancel();
    }
}
