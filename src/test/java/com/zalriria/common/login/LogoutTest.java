/*
 * Checks logout from two directions: the SDK's toLogout with a session in place, and a broadcast
 * on the shared login action from another package. loggedIn sets up that state without any login
 * screen: it refreshes the credential manager with a session and shares an SSO token. tokenShared
 * reports whether that token can still be read back. Request and broadcast counts are read before
 * each action, so the checks compare only what that action adds.
 */
package com.zalriria.common.login;

import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logout from the SDK (SdkUserInfoDelegate.toLogout) and from another app's logout broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends SignInTestBase {

    /** A user logged in earlier, whose token is shared with the other apps. */
    private static void loggedIn(String userId) throws Exception {
        // Only userid and nick are set, and the nick is derived from the id, so user 501 becomes
        // nick501 with token sso-501.
        Session session = new Session();
        session.userid = userId;
        session.nick = "nick" + userId;
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        SsoLogin sso = new SsoLogin(app());
        sso.shareSsoToken("sso-" + userId, session.nick, null, sso.taobaoAccountType());
    }

    /**
     * found[0] is read right after the call, so it is true only if the listener already succeeded;
     * callers poll it with waitFor until the token is gone.
     */
    private static boolean tokenShared() throws Exception {
        final boolean[] found = new boolean[1];
        SsoLogin sso = new SsoLogin(app());
        sso.getSsoTokenWithType(sso.taobaoAccountType(), new SsoResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                found[0] = true;
            }

            @Override
            public void onFailed(String s) {
            }
        });
        return found[0];
    }

    @Test
    public void logoutEndsTheSessionEverywhere() throws Exception {
        answer(LOGIN_CALLBACK, "{}");
        answer("mtop.garvotra.genesis.contract.release", "{}");
        loggedIn("501");
        int callbacks = requests(LOGIN_CALLBACK);
        int releases = requests("mtop.garvotra.genesis.contract.release");
        final List<Boolean> results = new ArrayList<>();
        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
            @Override
            public void onlogOut(boolean isSuccess) {
                results.add(isSuccess);
            }
        }, hostActivity());

        // The result is read at once without waitFor, so this needs toLogout to call back before
        // it returns; an empty list would throw here.
        assertEquals(true, results.get(0));
        assertFalse(UserManager.isLogin());
        // The callback and release requests go out after toLogout returns, so both counts are
        // awaited together.
        waitFor(() -> requests(LOGIN_CALLBACK) > callbacks && requests("mtop.garvotra.genesis.contract.release") > releases);
        assertEquals("logout", gateway.last(LOGIN_CALLBACK).params.get("opt"));
        assertEquals("501", gateway.last(LOGIN_CALLBACK).params.get("tbUid"));
        waitFor(() -> !tokenShared());
        // The logout is told once to the other apps through the global action and once inside the
        // app through the local one.
        assertEquals(1, globalBroadcasts(SsotokenManager.LOGOUT_ACTION));
        assertEquals(1, localBroadcasts("garvotra.sdk.logout.success"));
    }

    @Test
    public void anotherAppsLogoutBroadcastLogsOutHere() throws Exception {
        loggedIn("502");
        // The broadcast names this app's own package, so it must be ignored: after 200 ms of clock
        // the user is still logged in.
        Intent own = new Intent("com.zalriria.common.login").putExtra("action", 0).putExtra("packageName", DeviceUtil.getPackageName());
        app().sendBroadcast(own);
        runFor(200);
        assertTrue(UserManager.isLogin());

        Intent other = new Intent("com.zalriria.common.login").putExtra("action", 0).putExtra("packageName", "com.other.tvapp");
        app().sendBroadcast(other);
        // sent is counted after the incoming broadcast is sent, so that broadcast is already in
        // the count and the final check sees only broadcasts this app sends back.
        int sent = globalBroadcasts(SsotokenManager.LOGOUT_ACTION);
        waitFor(() -> !UserManager.isLogin());
        waitFor(() -> !tokenShared());
        // this logout is not told back to the other apps
        assertEquals(sent, globalBroadcasts(SsotokenManager.LOGOUT_ACTION));
    }
}
