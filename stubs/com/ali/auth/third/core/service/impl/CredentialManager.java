// Sign-in stand-in (plain replacement for the member SDK's credential store; not the maker's code).
package com.ali.auth.third.core.service.impl;

import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;

/** Holds the session of this process. It starts logged out; only a confirmed login fills it. */
public enum CredentialManager {
    INSTANCE;

    private volatile Session session;

    /** The current session, or an empty one when logged out. */
    public Session getSession() {
        Session s = session;
        return s != null ? s : new Session();
    }

    public boolean isSessionValid() {
        Session s = session;
        return s != null && !TextUtils.isEmpty(s.userid);
    }

    public void refreshWhenLogin(Session newSession) {
        session = newSession;
    }

    public void logout() {
        session = null;
    }
}
