/*
 * Callback that receives the Session once login verification succeeds.
 */
package com.zalriria.common.login.listener;

import com.ali.auth.third.core.model.Session;

public interface OnLoginVerifyListener {
    void onVerifySuccess(Session session);
}
