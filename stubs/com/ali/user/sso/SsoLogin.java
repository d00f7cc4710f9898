// Sign-in stand-in (plain replacement for the SSO library; not the maker's code): the account shared between
// apps on the device is kept in one preferences file, one entry per account type.
package com.ali.user.sso;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SsoLogin {
    public static final String STORE = "sso_shared_account";
    private static final String TAOBAO_ACCOUNT_TYPE = "com.taobao.account";
    private final SharedPreferences store;
    private boolean useInnerMtopInstance = true;

    public SsoLogin(Context context) {
        // Entries go to a MODE_PRIVATE preferences file, so only apps running under this app's
        // user id can read them; the SSO library instead keeps shared accounts as Android accounts
        // of the given type.
        store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public void setUseInnerMtopInstance(boolean use) {
        useInnerMtopInstance = use;
    }

    public String taobaoAccountType() {
        return TAOBAO_ACCOUNT_TYPE;
    }

    /** Tells listener the shared account of this type, or that there is none. */
    public void getSsoTokenWithType(String accountType, SsoResultListener listener)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        String token = store.getString(accountType + ".token", null);
        if (TextUtils.isEmpty(token)) {
            listener.onFailed(SsoResultListener.NO_ACCOUNT_MATCHED);
            return;
        }
        UserInfo info = new UserInfo();
        info.mAccountType = accountType;
        info.mSsoToken = token;
        info.mNick = store.getString(accountType + ".nick", null);
        info.mAvatarUrl = store.getString(accountType + ".avatar", null);
        info.mTokenTimestamp = store.getLong(accountType + ".time", 0L);
        listener.onSuccess(info);
    }

    public void shareSsoToken(String ssoToken, String nick, String avatarUrl, String accountType)
            throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        if (TextUtils.isEmpty(ssoToken)) {
            throw new AuthenticatorException("no sso token to share");
        }
        store.edit()
                .putString(accountType + ".token", ssoToken)
                .putString(accountType + ".nick", nick)
                .putString(accountType + ".avatar", avatarUrl)
                .putLong(accountType + ".time", System.currentTimeMillis())
                .commit();
    }

    public void logout(String accountType) throws SsoManager.UnauthorizedAccessException, AuthenticatorException {
        store.edit()
                .remove(accountType + ".token")
                .remove(accountType + ".nick")
                .remove(accountType + ".avatar")
                .remove(accountType + ".time")
                .commit();
    }
}
