// Sign-in stand-in (the member SDK's offline form of the login-after-SMS-check task; not the maker's code).
package com.ali.auth.third.offline.login.task;

import android.app.Activity;

import com.ali.auth.third.core.callback.LoginCallback;

public class LoginByIVTokenTask extends com.ali.auth.third.login.task.LoginByIVTokenTask {
    public LoginByIVTokenTask(Activity activity, LoginCallback callback) {
        super(activity, callback);
    }
}
