/*
 * Connects the SDK's login needs to the app's account helpers. Login state and the login screen
 * come from LoginHelperImpl. Logout clears stored credentials, calls the member SDK logout, then
 * clears local account data and notifies account listeners.
 */
package com.yunos.tvtaobao.live.delegate;

import android.content.Context;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

/**
 * APKUserInfoDelegate，用户登陆信息delegate实现
 *
 */
public class APKUserInfoDelegate implements UserInfoDelegate {

    @Override
    public boolean isUserLogin() {

        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    @Override
    public void toLogout(final LogoutCallback logoutCallback, final Context context) {

        CredentialManager.INSTANCE.logout();

        final LoginService loginService = (LoginService) MemberSDK.getService(LoginService.class);
        // The logging-out flag is set before logout starts and cleared in both the success and the
        // failure callback, so it stays set for the whole logout.
        MemberSDKLoginStatus.setLoggingOut(true);
        loginService.logout(new com.ali.auth.third.offline.login.callback.LogoutCallback() {
            @Override
            public void onSuccess() {
                // Success reports true, shows a toast and broadcasts a logged-out state before
                // clearing the flag.
                logoutCallback.onlogOut(true);
                Toast.makeText(context,"成功登出",Toast.LENGTH_SHORT).show();
                BroadcastLogin.sendBroadcastLogin(context,false);
                MemberSDKLoginStatus.setLoggingOut(false);
            }
            @Override
            public void onFailure(int i, String s) {
                logoutCallback.onlogOut(false);
                MemberSDKLoginStatus.setLoggingOut(false);
            }
        });
        // These follow the logout call directly instead of waiting for its callbacks, so local
        // account data is cleared and listeners notified whichever way the logout ends.
        AccountUtil.clearAccountInfo(context);
        AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGOUT_ACTION);
    }

    @Override
    public void toLogin(Context context) {
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context,false);
    }

    @Override
    public void toLogin(Context context,final LoginCallback loginCallback) {
        // The callback is stored only when the context implements LoginCallBackSetter; otherwise
        // loginCallback is dropped and the login screen still opens.
        if(context instanceof LoginCallBackSetter){
            LoginCallBackSetter callbackSetter  = (LoginCallBackSetter)context;
            callbackSetter.setCb(loginCallback);
        }
        LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context,false);
    }
}
