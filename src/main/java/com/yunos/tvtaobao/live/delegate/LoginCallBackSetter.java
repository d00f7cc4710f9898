package com.yunos.tvtaobao.live.delegate;

import com.zalriria.common.delegate.UserInfoDelegate;

/**
 * A page that reports the outcome of the login screen it opened to the given callback.
 */
public interface LoginCallBackSetter {
    void setCb(UserInfoDelegate.LoginCallback cb);
}
