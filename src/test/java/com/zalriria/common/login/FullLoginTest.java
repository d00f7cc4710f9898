/*
 * Drives the full-screen login through the SDK's toLogin entry against a gateway that answers each
 * API with the JSON written by answer. Each test checks what one login path leaves behind: the
 * callback result, the user in UserManager, the requests sent, local and global broadcasts, the
 * shared SSO token and whether the activity finishes. openLogin takes the activity that toLogin
 * starts from a bare host, builds it with Robolectric and waits until its window is on top. The
 * base class's waiting helpers advance the main looper's clock, so QR polls and timeouts run
 * without real time passing.
 */
package com.zalriria.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import com.zalriria.android.loginverify.VerifyLayout;
import com.zalriria.com.R;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen login, opened as the SDK opens it (SdkUserInfoDelegate.toLogin). */
@RunWith(RobolectricTestRunner.class)
public class FullLoginTest extends SignInTestBase {
    /**
     * Collects each result given to the login callback. An empty list means the callback has not
     * run yet, and the first entry is the outcome; each test gets a new list with its own
     * instance.
     */
    final List<Boolean> results = new ArrayList<>();

    private FullLoginActivity openLogin() throws Exception {
        Activity host = hostActivity();
        // toLogin only starts an activity on the host. The intent is read from the host's shadow
        // so that its extras reach the activity built next.
        SdkDelegateConfig.getUserInfoDelegate().toLogin(host, new UserInfoDelegate.LoginCallback() {
            @Override
            public void onlogin(boolean isSuccess) {
                results.add(isSuccess);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<FullLoginActivity> controller = Robolectric.buildActivity(FullLoginActivity.class, intent).setup();
        return onTop(controller);
    }

    /**
     * Reads back the SSO token that a login shares with other apps. token[0] is returned right
     * after the call, so it is null unless the listener already ran with success; callers
     * therefore poll it through waitFor.
     */
    private static String sharedToken() throws Exception {
        final String[] token = new String[1];
        SsoLogin sso = new SsoLogin(app());
        sso.getSsoTokenWithType(sso.taobaoAccountType(), new SsoResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                token[0] = userInfo.mSsoToken;
            }

            @Override
            public void onFailed(String s) {
            }
        });
        return token[0];
    }

    @Test
    public void qrLoginConfirmedForAUserBecomesTheSession() throws Exception {
        // The status answer is written before the activity opens, so its first poll already sees
        // CONFIRMED with this user.
        answer(QR_STATUS, "{\"status\":\"CONFIRMED\",\"userId\":\"2200\",\"nick\":\"tvbuyer\",\"ssoToken\":\"sso-2200\"}");
        answer(LOGIN_CALLBACK, "{}");
        // The count is taken before opening, so the later wait looks only for callback requests
        // made by this login.
        int callbacks = requests(LOGIN_CALLBACK);
        FullLoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_layout).getVisibility());

        waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0));
        assertEquals("2200", UserManager.getUserId());
        assertEquals("tvbuyer", UserManager.getNickName());
        // The status poll carried a non-empty lgToken parameter.
        assertFalse(gateway.last(QR_STATUS).params.get("lgToken").isEmpty());
        waitFor(() -> requests(LOGIN_CALLBACK) > callbacks);
        assertEquals("login", gateway.last(LOGIN_CALLBACK).params.get("opt"));
        assertEquals("2200", gateway.last(LOGIN_CALLBACK).params.get("tbUid"));
        assertEquals(1, localBroadcasts("garvotra.sdk.login.success"));
        // The token is shared after the callback has run, so it is polled rather than read once.
        waitFor(() -> "sso-2200".equals(sharedToken()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void okOnTheFocusedAgreementBoxUnmasksTheCode() throws Exception {
        // No status answer is written here, so the test looks only at focus and the mask over the
        // code, not at any login.
        FullLoginActivity login = openLogin();
        View box = login.findViewById(R.id.agreement1);
        View mask = login.findViewById(R.id.iv_qr_scan_success);
        waitFor(box::isFocused);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // OK goes to the focused agreement box, and pressing it makes the mask invisible.
        press(login, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.INVISIBLE, mask.getVisibility());
    }

    @Test
    public void qrLoginRefusedStaysLoggedOut() throws Exception {
        answer(QR_STATUS, "{\"status\":\"REFUSED\",\"message\":\"refused on the phone\"}");
        int asked = requests(QR_STATUS);
        int callbacks = requests(LOGIN_CALLBACK);
        FullLoginActivity login = openLogin();
        // Waiting for a new status request shows the refused answer was actually fetched before
        // the checks run.
        waitFor(() -> requests(QR_STATUS) > asked);
        // Three seconds of clock after that poll give any delayed reaction time to run; none may
        // log in, call back, broadcast or finish.
        runFor(3000);
        assertFalse(UserManager.isLogin());
        assertEquals(callbacks, requests(LOGIN_CALLBACK));
        assertTrue(results.isEmpty());
        assertFalse(login.isFinishing());
        assertEquals(0, localBroadcasts("garvotra.sdk.login.success"));
    }

    @Test
    public void aCodeScannedJustBeforeItsRefreshStillLogsIn() throws Exception {
        answer(QR_STATUS, "{\"status\":\"WAITING\"}");
        answer(LOGIN_CALLBACK, "{}");
        int asked = requests(QR_STATUS);
        openLogin();
        waitFor(() -> requests(QR_STATUS) > asked);
        // The answer name carries this code's lgToken, so the scanned and confirmed states written
        // under it go only to polls for this code.
        String code = QR_STATUS + "@lgToken=" + gateway.last(QR_STATUS).params.get("lgToken");
        // 55 seconds of clock, plus the 10 seconds run below, put the confirm 65 seconds after the
        // code appeared, past its minute, while the scan came at 55 seconds.
        runFor(55000);
        // scanned a few seconds before the code's minute is over, confirmed on the phone after it
        answer(code, "{\"status\":\"SCANNED\"}");
        int polls = requests(QR_STATUS);
        waitFor(() -> requests(QR_STATUS) > polls);
        // the scan's answer comes in before the clock moves on, however slow the machine
        for (int i = 0; i < 100; i++) {
            // idle runs only what is due now without moving the clock. The sleeps give work off
            // the main thread real time to deliver the scanned answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        runFor(10000);
        // The code is confirmed past its refresh time, and the login must still succeed as user
        // 2300.
        answer(code, "{\"status\":\"CONFIRMED\",\"userId\":\"2300\",\"nick\":\"slowbuyer\",\"ssoToken\":\"sso-2300\"}");
        waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0));
        assertEquals("2300", UserManager.getUserId());
    }

    @Test
    public void quickLoginAsTheSharedSsoUserTellsTheCaller() throws Exception {
        SsoLogin sso = new SsoLogin(app());
        // Another app's token is shared before the login opens, so the quick login finds it and
        // trades it through the ssotoken API without any QR status answer.
        sso.shareSsoToken("sso-77", "other-app-user", null, sso.taobaoAccountType());
        answer("mtop.membersdk.login.ssotoken", "{\"userId\":\"77\",\"nick\":\"other-app-user\",\"ssoToken\":\"sso-77\"}");
        FullLoginActivity login = openLogin();

        waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0));
        assertEquals("77", UserManager.getUserId());
        // The exchange request sent the shared token, not a new one.
        assertEquals("sso-77", gateway.last("mtop.membersdk.login.ssotoken").params.get("ssoToken"));
        assertEquals(1, localBroadcasts("garvotra.sdk.login.success"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCheckWhenTheLoginAsksForIt() throws Exception {
        // NEED_VERIFY sends the login to the SMS check, and the mobile, ivToken and loginToken
        // given here are expected back in the later requests.
        answer(QR_STATUS, "{\"status\":\"NEED_VERIFY\",\"mobile\":\"13800001234\",\"ivToken\":\"iv-1\","
                + "\"scene\":\"tvlogin\",\"loginToken\":\"lt-1\"}");
        answer("mtop.membersdk.iv.sendsms", "{\"countdown\":60000}");
        answer("mtop.membersdk.iv.verify", "{\"ivToken\":\"iv-2\"}");
        answer("mtop.membersdk.login.ivtoken", "{\"userId\":\"88\",\"nick\":\"sms-user\",\"ssoToken\":\"sso-88\"}");
        FullLoginActivity login = openLogin();

        waitFor(() -> gateway.last("mtop.membersdk.iv.sendsms") != null);
        assertEquals("13800001234", gateway.last("mtop.membersdk.iv.sendsms").params.get("mobile"));
        // The form's children are reached by position: index 1 is the code field, and the second
        // child of index 3 is clicked to submit. A change in the VerifyLayout's child order breaks
        // these lines.
        VerifyLayout form = (VerifyLayout) login.findViewById(R.id.vertify_layout);
        waitFor(() -> form.isShown());
        EditText pin = (EditText) form.getChildAt(1);
        pin.setText("123456");
        ((ViewGroup) form.getChildAt(3)).getChildAt(1).performClick();

        waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0));
        assertEquals("123456", gateway.last("mtop.membersdk.iv.verify").params.get("checkCode"));
        assertEquals("lt-1", gateway.last("mtop.membersdk.login.ivtoken").params.get("loginToken"));
        // ext carries the token returned by the verify request (iv-2), not the one from the status
        // answer (iv-1).
        assertEquals("havana_iv_token=iv-2", gateway.last("mtop.membersdk.login.ivtoken").params.get("ext"));
        assertEquals("88", UserManager.getUserId());
        // the token is shared once, with one login broadcast to the other apps
        waitFor(() -> "sso-88".equals(sharedToken()));
        // Another half second of clock lets a repeated broadcast be sent before the count is
        // checked to be exactly one.
        runFor(500);
        assertEquals(1, globalBroadcasts(SsotokenManager.LOGIN_ACTION));
    }
}
