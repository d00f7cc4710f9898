/*
 * Callback for SSO token retrieval: both success outcomes carry the UserInfo, and failure carries
 * nothing.
 */
package com.zalriria.common.login.listener;

import com.ali.user.sso.UserInfo;

public interface GetSsotokenListener {
    void getSsotokenSuccessToLogin(UserInfo info);

    void getSsoTokenSuccessButOffline(UserInfo info);

    void getSsoTokenFailed();
}
