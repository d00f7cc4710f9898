package com.yunos.tvtaobao.payment;

/**
 * Whether a MemberSDK logout is under way; while it is, the user counts as logged out.
 */
public class MemberSDKLoginStatus {

    private static volatile boolean loggingOut;

    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    public static boolean isLoggingOut() {
        return loggingOut;
    }
}
