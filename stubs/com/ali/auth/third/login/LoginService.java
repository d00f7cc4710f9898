// Sign-in stand-in (plain replacement for the member SDK's login service; not the maker's code).
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;

public interface LoginService {
    boolean checkSessionValid();

    void loginBySsoToken(String ssoToken, LoginCallback callback);

    /** Drops the callback of a login still under way. */
    void clear();
}
