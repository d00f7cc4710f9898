/*
 * Single-method callback, notified with no arguments once clearing an SSO token succeeds.
 */
package com.zalriria.common.login.listener;

public interface ClearSsotokenListener {
    void clearSuccess();
}
