// Stand-in for the UT analytics signing through the security SDK (outside code, see README "Stand-ins").
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appkey;

    public UTSecuritySDKRequestAuthentication(String appkey, String authcode) {
        this.appkey = appkey;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }
}
