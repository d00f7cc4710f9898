// Sign-in stand-in (plain replacement for the member SDK's session; not the maker's code).
package com.ali.auth.third.core.model;

/** The logged-in user, as the gateway stand-in named it. */
public class Session {
    public String userid;
    public String nick;
    public String openId;
    public String openSid;
    public String ssoToken;
    public String avatarUrl;

    @Override
    public String toString() {
        return "Session{userid=" + userid + ", nick=" + nick + "}";
    }
}
