package com.zalriria.common.login;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalriria.com.R;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.common.agreement.AgreementActivity;
import com.zalriria.common.agreement.AgreementNotificationActivity;
import com.zalriria.common.agreement.PrivacyActivity;
import com.zalriria.common.useragree.PositionIndicator;
import com.zalriria.common.useragree.UserInfoActivity;
import com.zalriria.common.useragree.VerticalViewPager;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.SharePreferences;
import com.zalriria.tvalibaselib.util.BaseConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy consent, the agreement reader and the user-info pager, opened through the zalririaSDK:// router. */
@RunWith(RobolectricTestRunner.class)
public class AgreementScreensTest extends SignInTestBase {
    /**
     * Answer for both agreement tabs. Their content is HTML, and the tests expect only the text,
     * "terms" or "policy", after trimming.
     */
    static final String AGREEMENTS = "{\"data\":{\"userAgreement\":{\"title\":\"User agreement\",\"content\":\"<p>terms</p>\"},"
            + "\"privacyPolicy\":{\"title\":\"Privacy policy\",\"content\":\"<p>policy</p>\"}}}";

    /**
     * Takes started intents from the source activity one at a time until one names the wanted
     * class. It fails on assertNotNull if none does, and otherwise creates, starts and resumes
     * that activity from the intent.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // the page may have started other pages too (the consent, the update notice)
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void agreementReaderShowsBothTabs() throws Exception {
        answer(USER_AGREEMENT, AGREEMENTS);
        Activity host = hostActivity();
        GarvoTraSDKInnerUri.parse(host, "zalririaSDK://privacyAgreement");
        AgreementActivity reader = open(host, AgreementActivity.class).get();
        TextView content = (TextView) reader.findViewById(R.id.content);
        TextView subtitle = (TextView) reader.findViewById(R.id.subtitle);
        // The subtitle fills in only after the agreements arrive, so it is polled; the first tab
        // shown is the user agreement.
        waitFor(() -> "User agreement".equals(subtitle.getText().toString()));
        assertEquals("terms", content.getText().toString().trim());
        // Moving focus to the second title switches the reader to the privacy policy, with no wait
        // needed.
        reader.findViewById(R.id.title2).requestFocus();
        assertEquals("Privacy policy", subtitle.getText().toString());
        assertEquals("policy", content.getText().toString().trim());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void firstRunConsentAgreeStoresTheChoiceAndCancelEndsTheApp() throws Exception {
        answer(USER_AGREEMENT, AGREEMENTS);
        // Waits until the global config has been fetched and has turned the privacy switch on, so
        // that the reader will start the consent page.
        waitFor(() -> BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO && BaseConstant.KEY_SDK_PRIVACY_ON);
        Activity host = hostActivity();
        GarvoTraSDKInnerUri.parse(host, "zalririaSDK://privacyAgreement");
        ActivityController<AgreementActivity> page = open(host, AgreementActivity.class);
        // The consent page is started by the reader page, not by the host.
        ActivityController<PrivacyActivity> consent = open(page.get(), PrivacyActivity.class);
        TextView title = (TextView) consent.get().findViewById(R.id.privacy_title);
        waitFor(() -> "User agreement".equals(title.getText().toString()));

        // A right press and then centre select the refusal: the consent page finishes with
        // privacy_checked stored false, and the reader page finishes on its next resume.
        press(onTop(consent), KeyEvent.KEYCODE_DPAD_RIGHT);
        press(consent.get(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(consent.get().isFinishing());
        assertFalse(SharePreferences.getBoolean(app(), "privacy_checked", true));
        page.pause().resume();
        assertTrue(page.get().isFinishing());

        // On a new consent page, centre alone accepts: privacy_checked becomes true and
        // privacy_exit false.
        press(onTop(Robolectric.buildActivity(PrivacyActivity.class).setup()), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(SharePreferences.getBoolean(app(), "privacy_checked", false));
        assertFalse(SharePreferences.getBoolean(app(), "privacy_exit", true));
    }

    @Test
    public void agreementUpdateNoticeForALoggedInUserOnAnotherVersion() throws Exception {
        // The config must set the agreement version to "2"; the user's stored version is then set
        // to "1" so that the two differ.
        waitFor(() -> BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO && "2".equals(BaseConstant.KEY_AGREEMENT_VERSION));
        Session session = new Session();
        session.userid = "601";
        CredentialManager.INSTANCE.refreshWhenLogin(session);
        SharePreferences.put(app(), "local_priv_version", "1");
        Activity host = hostActivity();
        GarvoTraSDKInnerUri.parse(host, "zalririaSDK://privacyAgreement");
        ActivityController<AgreementActivity> page = open(host, AgreementActivity.class);
        AgreementNotificationActivity notice = open(page.get(), AgreementNotificationActivity.class).get();
        // Opening the notice stores the current version "2" as the user's, so the notice is not
        // repeated.
        assertEquals("2", SharePreferences.getString(app(), "local_priv_version", null));
        // Releasing centre closes the notice.
        notice.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void userInfoPagerMovesWithinItsImages() throws Exception {
        Activity host = hostActivity();
        GarvoTraSDKInnerUri.parse(host, "zalririaSDK://agree");
        UserInfoActivity pager = open(host, UserInfoActivity.class).get();
        VerticalViewPager vp = (VerticalViewPager) pager.findViewById(R.id.vp);
        PositionIndicator indicator = (PositionIndicator) pager.findViewById(R.id.pos_indicator);
        // Opened with no parameters, the pager still has 7 pages.
        assertEquals(7, vp.getAdapter().getCount());

        // Pressing up on the first page stays at 0, and the indicator's step stays at 0 as well;
        // pressing down then moves to page 1.
        pager.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, vp.getCurrentItem());
        assertEquals(0, (int) ReflectionHelpers.getField(indicator, "currentStep"));
        pager.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, vp.getCurrentItem());
    }
}
