package com.zalriria.common;

import android.app.Application;
import android.content.Intent;

import com.zalriria.common.util.GarvoTraSDKInnerUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zalririaSDK:// router starts the page that each host names, with the link's parameters. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void eachHostStartsItsPageWithTheLinksParameters() {
        Application app = RuntimeEnvironment.getApplication();

        // The parameter value is a URL-encoded JSON array, and the extra must hold it decoded.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://agree?user_info_imgs=%5B%22a.png%22%5D"));
        Intent agree = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalriria.common.useragree.UserInfoActivity", agree.getComponent().getClassName());
        assertEquals("[\"a.png\"]", agree.getStringExtra("user_info_imgs"));
        // Started from the Application and not from an activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((agree.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The five-argument overload routes this link the same way as the one-argument form.
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://privacyAgreement?from=scan", null, null, false));
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalriria.common.agreement.AgreementActivity", agreement.getComponent().getClassName());
        assertEquals("scan", agreement.getStringExtra("from"));
        // Besides the extras, the full link is kept as the intent's data.
        assertEquals("zalririaSDK://privacyAgreement?from=scan", agreement.getDataString());

        // a link of the host app goes out as an implicit intent
        assertTrue(GarvoTraSDKInnerUri.parse(app, "zalriria://home?module=darenhome"));
        Intent home = shadowOf(app).getNextStartedActivity();
        // No component is set, so the system chooses the target by matching the link.
        assertNull(home.getComponent());
        assertEquals("zalriria://home?module=darenhome", home.getDataString());
    }

    @Test
    public void aLinkWithoutAPageStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // a page that is not in this program, an unknown host, a game without its id
        assertFalse(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://ngame?id=3"));
        assertFalse(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://nowhere"));
        assertFalse(GarvoTraSDKInnerUri.parse(app, "zalririaSDK://game"));
        // Nothing was queued by any of the three calls, which the null from getNextStartedActivity
        // shows.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
