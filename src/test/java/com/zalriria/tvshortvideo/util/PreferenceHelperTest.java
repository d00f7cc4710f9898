/*
 * Checks, in a fresh Robolectric application, that storing the menu hint time turns on only the
 * menu check's within-a-day answer, while the switch and favourite-hint checks stay off.
 */
package com.zalriria.tvshortvideo.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The short-video hints show at most once a day, each hint on its own. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    @Test
    public void eachHintIsHeldBackForADayAfterItWasShown() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been stored yet in the fresh preferences, so the menu check starts false.
        assertFalse(PreferenceHelper.getInstance(context).withInOneDayFromLastMenuTime());

        PreferenceHelper.getInstance(context).setLastMenuTime();

        assertTrue(PreferenceHelper.getInstance(context).withInOneDayFromLastMenuTime());
        // Storing the menu time must not count as showing the switch or favourite hints.
        assertFalse(PreferenceHelper.getInstance(context).withInOneDayFromLastSwitchTime());
        assertFalse(PreferenceHelper.getInstance(context).withInOneDayFromLastFavHintTime());
    }
}
