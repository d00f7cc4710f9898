/*
 * Handles auto-login results: success does nothing. Failure starts a logout and then opens the
 * full login screen, whose class is looked up by name at run time.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

public class SdkAutoLoginListenerImpl implements GarvoTraAutoLoginListener {

    Context context = null;

    public SdkAutoLoginListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Session result) {
    }

    @Override
    public void onFailure(int code, String msg) {
        // The logout is only started here and is not awaited; the login screen is launched right
        // after, whatever the logout outcome.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {

            }

            @Override
            public void onFailure(int loginResult, String loginMsg) {

            }
        });
        Class<?> cls;
        String loginActivityImplName = "com.zalriria.common.login.activity.FullLoginActivity";

        try {
            cls = Class.forName(loginActivityImplName);
            Intent intent = new Intent(context, cls);
            // Needed because the stored context may not be an Activity, and starting an activity
            // from such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ClassNotFoundException e) {

        }
    }
}
