/*
 * Callback for SSO-token login that passes the resulting Session on success and nothing on
 * failure.
 */
package com.zalriria.common.login.listener;

import com.ali.auth.third.core.model.Session;

public interface LoginBySsoTokenListener {
    void loginBySsoTokenSuccess(Session session);

    void loginBySsoTokenFailed();
}
