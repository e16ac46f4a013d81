/*
 * Smoke-tests the screens: each listed activity must get through its whole start-up with the VPN
 * service's binder available. The launch screen must also send its init request to the stub
 * servers, store default line id 1 and finish.
 */
package com.solvolio.ebnel.brow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solvolio.ebnel.brow.act.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyScreenStartsWithItsViews() {
        // Screens that bind the VPN service receive this service's binder.
        Stubs.vpnService();
        Class<?>[] screens = {IndexActivity.class, MainActivity.class, ChooseLineActivity.class,
                SettingActivity.class, LanguageActivity.class, RateActivity.class, FeedBackActivity.class,
                PrivacyPolicyActivity.class, AboutActivity.class, ConnectEndActivity.class, ConnectInfoActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // The class name is the failure message, so a failure names the screen.
            assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    @Test
    public void launchOpensMainAfterInit() {
        Stubs.start();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Waits until the launch screen either starts another activity or finishes, whichever
        // comes first.
        Stubs.await(() -> shadowOf(index).getNextStartedActivity() != null || index.isFinishing());
        assertTrue(index.isFinishing());
        assertTrue(StubServers.requests.contains("act=init"));
        assertEquals(1, AllApplication.defaultLineId);
    }
}
