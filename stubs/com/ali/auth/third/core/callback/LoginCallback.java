// Sign-in stand-in (plain replacement for the member SDK's login callback; not the maker's code).
package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
