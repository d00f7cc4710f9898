// Sign-in stand-in (plain replacement for the member SDK's login status; not the maker's code).
package com.ali.auth.third.login.util;

public class LoginStatus {
    private static volatile boolean logining;

    public static boolean isLogining() {
        return logining;
    }

    public static void setLogining(boolean value) {
        logining = value;
    }
}
