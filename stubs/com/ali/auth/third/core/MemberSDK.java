// Sign-in stand-in (plain replacement for the member SDK's entry point; not the maker's code).
package com.ali.auth.third.core;

import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.login.LoginServiceImpl;

public class MemberSDK {
    private static final LoginServiceImpl LOGIN_SERVICE = new LoginServiceImpl();

    /** The one login service answers for both forms of LoginService; other services are not there. */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(LOGIN_SERVICE) ? type.cast(LOGIN_SERVICE) : null;
    }

    public static void turnOnDebug() {
        ConfigManager.DEBUG = true;
    }
}
