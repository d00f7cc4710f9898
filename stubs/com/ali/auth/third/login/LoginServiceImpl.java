// Sign-in stand-in (plain replacement for the member SDK's login service; not the maker's code).
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.rpc.MemberGateway;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.login.util.LoginStatus;
import com.ali.auth.third.offline.login.callback.LogoutCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Both forms of the login service: SSO token login through the gateway (stand-in), session check, logout. */
public class LoginServiceImpl implements LoginService, com.ali.auth.third.offline.login.LoginService {
    private LoginCallback pending;

    @Override
    public boolean checkSessionValid() {
        return CredentialManager.INSTANCE.isSessionValid();
    }

    /** Logs in as the user that the gateway names for this SSO token. */
    @Override
    public void loginBySsoToken(String ssoToken, LoginCallback callback) {
        pending = callback;
        LoginStatus.setLogining(true);
        Map<String, String> params = new HashMap<>();
        params.put("ssoToken", ssoToken == null ? "" : ssoToken);
        MemberGateway.send(MemberGateway.API_LOGIN_SSOTOKEN, params, new MemberGateway.Callback() {
            @Override
            public void onAnswer(JSONObject data) {
                LoginStatus.setLogining(false);
                Session session = MemberGateway.session(data);
                if (session != null) {
                    CredentialManager.INSTANCE.refreshWhenLogin(session);
                }
                LoginCallback cb = take();
                if (cb == null) {
                    return;
                }
                if (session != null) {
                    cb.onSuccess(session);
                } else {
                    cb.onFailure(10004, data.optString("message", "no user for this token"));
                }
            }

            @Override
            public void onError(String code, String msg) {
                LoginStatus.setLogining(false);
                LoginCallback cb = take();
                if (cb != null) {
                    cb.onFailure(10005, msg);
                }
            }
        });
    }

    /** With a valid session it reports it; there is no stored credential to log in again with. */
    public void autoLogin(LoginCallback callback) {
        if (checkSessionValid()) {
            callback.onSuccess(CredentialManager.INSTANCE.getSession());
        } else {
            callback.onFailure(10004, "no session");
        }
    }

    @Override
    public void logout(LogoutCallback callback) {
        CredentialManager.INSTANCE.logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void clear() {
        pending = null;
    }

    private LoginCallback take() {
        LoginCallback cb = pending;
        pending = null;
        return cb;
    }
}
