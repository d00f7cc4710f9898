package com.yunos.tv.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;

/**
 * Login state of the host app (the MemberSDK session) and its way to the login screen, the
 * program's full-screen login.
 */
public class LoginHelperImpl {

    private static final String LOGIN_ACTIVITY = "com.zalriria.common.login.activity.FullLoginActivity";

    private static final LoginHelperImpl INSTANCE = new LoginHelperImpl();

    public static LoginHelperImpl getJuLoginHelper() {
        return INSTANCE;
    }

    /**
     * A session that is being logged out no longer counts.
     */
    public boolean isLogin() {
        return !MemberSDKLoginStatus.isLoggingOut() && CredentialManager.INSTANCE.isSessionValid();
    }

    /**
     * Opens the login screen; with newTask, or from a context that is no activity, in a new task.
     */
    public void startYunosAccountActivity(Context context, boolean newTask) {
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
