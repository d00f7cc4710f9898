// Sign-in stand-in (plain replacement for the member SDK's logout callback; not the maker's code).
package com.ali.auth.third.offline.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
