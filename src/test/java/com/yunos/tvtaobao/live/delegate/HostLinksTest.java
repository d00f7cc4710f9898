package com.yunos.tvtaobao.live.delegate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The creator link from the player (startDaren) is a zalriria://home link that the launcher, MainActivity, takes. */
@RunWith(RobolectricTestRunner.class)
public class HostLinksTest {

    @Test
    public void theCreatorLinkReachesMainActivityWithItsModuleAndUser() {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> info = new HashMap<>();
        info.put("USER_ID_KEY", "d1");
        info.put("VIDEO_ID_KEY", "v1");
        info.put("VIDEO_NAME_KEY", "clip");
        new APKStartDelegate().startDaren(info, player);

        Intent link = shadowOf(player).getNextStartedActivity();
        ResolveInfo target = player.getPackageManager().resolveActivity(link, 0);
        assertEquals("com.yunos.tvtaobao.live.activity.MainActivity", target.activityInfo.name);
        assertEquals("darenhome", link.getData().getQueryParameter("module"));
        assertEquals("d1", link.getData().getQueryParameter("userId"));
    }
}
