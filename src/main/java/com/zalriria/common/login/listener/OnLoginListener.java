/*
 * Login result callback, where failures report a numeric return code and a message.
 */
package com.zalriria.common.login.listener;

public interface OnLoginListener {
    void onSuccess();

    void onError(int retCode, String retMsg);
}
