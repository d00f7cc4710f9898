// Sign-in stand-in (plain replacement for the member SDK's offline login service; not the maker's code).
package com.ali.auth.third.offline.login;

import com.ali.auth.third.offline.login.callback.LogoutCallback;

public interface LoginService {
    void logout(LogoutCallback callback);
}
