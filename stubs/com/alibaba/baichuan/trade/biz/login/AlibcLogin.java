// Sign-in stand-in (plain replacement for Baichuan's login; not the maker's code): logout ends the member session.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(AlibcLoginCallback callback) {
        Session session = CredentialManager.INSTANCE.getSession();
        CredentialManager.INSTANCE.logout();
        if (callback != null) {
            callback.onSuccess(0, session.openId, session.nick);
        }
    }
}
