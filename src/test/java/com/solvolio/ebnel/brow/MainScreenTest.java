/*
 * Tests of MainActivity and ConnectEndActivity run in Robolectric against the stub servers. setUp
 * starts the stubs, resets the static flags and counters that MainActivity, AllApplication and
 * Utils keep between tests, and gets the VPN service. Tests set the stored config or the connected
 * state through Stubs before opening the screen, because the activity reads them while it is set
 * up. Started services are read from the activity's shadow, which hands out each intent once, so
 * tests drain it before the click they check.
 */
package com.solvolio.ebnel.brow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.ConnectSuccessDialog;
import app.dialog.GetHourDialog;
import app.dialog.GetHourTipDialog;
import app.dialog.TwoHourEndDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

import com.solvolio.ebnel.brow.act.ConnectEndActivity;
import com.solvolio.ebnel.brow.act.LanguageActivity;
import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    S5VPNService service;

    @Before
    public void setUp() {
        Stubs.start();
        AllApplication.ipChecked = false;
        // Zero means no fallback line, which connectWithoutAnyLineAsksForOne relies on.
        AllApplication.defaultLineId = 0;
        MainActivity.lineLoaded = false;
        MainActivity.skipNextResume = true;
        app.net.Utils.sequence = 1;
        service = Stubs.vpnService();
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stubs.await(() -> true);
        return main;
    }

    @Test
    public void connectSavesTheLineAndStartsTheVpn() {
        // With no line chosen, opening the screen connects with the fallback line id 3.
        AllApplication.defaultLineId = 3;
        int before = StubServers.requests.size();
        MainActivity main = open();
        Intent[] started = new Intent[1];
        Stubs.await(() -> (started[0] = shadowOf(main).getNextStartedService()) != null && "start".equals(started[0].getAction()));
        assertEquals("act=connect", StubServers.requests.get(before));
        AppConfig config = ConfigStore.loadConfig();
        assertEquals("US-Line ", config.lineName);
        assertEquals(3, config.serverId);
        assertEquals("user3", config.username);
        assertEquals(1080, config.ports);
        // Expiry is two hours (7200000 ms) from now, allowed to be off by up to a minute.
        assertTrue(Math.abs(config.expiryTime - System.currentTimeMillis() - 7200000L) < 60000);
    }

    @Test
    public void connectWithoutAnyLineAsksForOne() {
        // setUp left defaultLineId at 0, so there is nothing to connect to and the screen asks for
        // a line with a toast and an ErrorDialog.
        open();
        assertEquals("Please Choose Line First", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.ErrorDialog);
    }

    @Test
    public void statusShowsConnectionTimeAndTraffic() {
        Stubs.connected(service);
        // An expiry one hour ahead makes the timer read 00:59:xx, so the time shown counts down to
        // expiry.
        Stubs.config(c -> { c.lineName = "JP-Line "; c.expiryTime = System.currentTimeMillis() + 3600000L; });
        MainActivity main = open();
        main.updateUi();
        assertEquals("Connected", main.statusText.getText().toString());
        assertTrue(main.findViewById(R.id.menu_fix).isEnabled());
        // The line info is the stored name with 1 after it.
        assertEquals("JP-Line 1", main.lineInfoText.getText().toString());
        main.sendBroadcast(new Intent("ky").putExtra("dneus", 2048L).putExtra("iwsofza", 10L));
        // Idling the main looper lets the receiver handle the broadcast before the texts are read;
        // 2048 is shown as 2KB/s and 10, being under 1024, as 10B/s.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Up 2KB/s", main.uploadSpeedText.getText().toString());
        assertEquals("Down 10B/s", main.downloadSpeedText.getText().toString());
        assertTrue(main.connectTimeText.getText().toString().startsWith("00:59:"));
    }

    @Test
    public void toggleWhenConnectedStopsTheVpn() {
        Stubs.connected(service);
        MainActivity main = open();
        // Drains earlier started services so the next one read comes from the toggle click.
        while (shadowOf(main).getNextStartedService() != null) { }
        main.findViewById(R.id.back_image).performClick();
        assertEquals("stop", shadowOf(main).getNextStartedService().getAction());
    }

    @Test
    public void addOneHourAfterInterstitial() {
        Stubs.connected(service);
        // cy1 = 1 with one interstitial unit sends the one-hour item through GetHourDialog; expiry
        // grows by 3600000 ms only once got_it is clicked.
        long expiry = Stubs.config(c -> { c.cy1 = 1; c.interstitialUnitIds = "[\"inter-1\"]"; }).expiryTime;
        MainActivity main = open();
        main.findViewById(R.id.menu_add_1).performClick();
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof GetHourDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.got_it).performClick();
        assertEquals(expiry + 3600000L, ConfigStore.loadConfig().expiryTime);
    }

    @Test
    public void addTwoHoursOnlyAfterTheRewardedAdShows() {
        Stubs.connected(service);
        // With r1 = 1 and a rewarded unit, expiry stays as it was while TwoHourEndDialog shows and
        // grows by 7200000 ms only after got_it.
        long expiry = Stubs.config(c -> { c.r1 = 1; c.rewardedUnitIds = "[\"reward-1\"]"; }).expiryTime;
        MainActivity main = open();
        main.findViewById(R.id.menu_add_2).performClick();
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof TwoHourEndDialog);
        assertEquals(expiry, ConfigStore.loadConfig().expiryTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.got_it).performClick();
        assertEquals(expiry + 7200000L, ConfigStore.loadConfig().expiryTime);
    }

    @Test
    public void addTwoHoursAtOnceWithoutRewardedMode() {
        Stubs.connected(service);
        // Without rewarded settings the two hours are added on the click itself, before the dialog
        // is dismissed.
        long expiry = ConfigStore.loadConfig().expiryTime;
        open().findViewById(R.id.menu_add_2).performClick();
        assertEquals(expiry + 7200000L, ConfigStore.loadConfig().expiryTime);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TwoHourEndDialog);
    }

    @Test
    public void fixStopsAndReconnectsASecondLater() {
        Stubs.connected(service);
        AllApplication.defaultLineId = 1;
        MainActivity main = open();
        Stubs.await(() -> StubServers.requests.stream().filter("act=connect"::equals).count() > 0);
        // Counting connects only after at least one has arrived makes the final wait prove that a
        // new connect came after the stop.
        long connects = StubServers.requests.stream().filter("act=connect"::equals).count();
        while (shadowOf(main).getNextStartedService() != null) { }
        main.findViewById(R.id.menu_fix).performClick();
        assertEquals("stop", shadowOf(main).getNextStartedService().getAction());
        Stubs.await(() -> StubServers.requests.stream().filter("act=connect"::equals).count() > connects);
    }

    @Test
    public void checkSuccessShowsTheSuccessDialogElseRetries() {
        // The check must report proxyAddress, read back as the last IP the stub was asked about.
        Stubs.config(c -> c.proxyAddress = "127.0.0.1");
        MainActivity main = open();
        MainActivity.lineLoaded = true;
        main.onVpnConnected();
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof ConnectSuccessDialog);
        assertTrue(StubServers.requests.contains("act=check"));
        assertEquals("127.0.0.1", StubServers.checkedIps.get(StubServers.checkedIps.size() - 1));
        // Get later with an interstitial mode whose ad doesn't come closes the spinner.
        Stubs.config(c -> { c.adMode = 2; c.cy1 = 1; });
        ShadowDialog.getLatestDialog().findViewById(R.id.got_it).performClick();
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof GetHourTipDialog);
        GetHourTipDialog tip = (GetHourTipDialog) ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.get_later).performClick();
        assertTrue(tip.loadingDialog.isShowing());
        Stubs.await(() -> !tip.loadingDialog.isShowing());
        // A status 500 answer passed straight to ResponseCallback leaves retryCount at 2.
        new app.ui.listeners.ResponseCallback(main).onResponse("{\"status\":500}");
        assertEquals(2, main.retryCount);
    }

    /**
     * Polls started services until one carries the given action; any other intent read on the way
     * is dropped.
     */
    private static Intent next(MainActivity main, String action) {
        Intent[] started = new Intent[1];
        Stubs.await(() -> (started[0] = shadowOf(main).getNextStartedService()) != null && action.equals(started[0].getAction()));
        return started[0];
    }

    @Test
    public void fixBringsTheSuccessDialogBackWithoutASecondCheck() throws Exception {
        AllApplication.defaultLineId = 1;
        long checks = StubServers.requests.stream().filter("act=check"::equals).count();
        MainActivity main = open();
        // Two passes, a connect and then a fix followed by a second connect. Each pass delivers
        // the start intent, sees the loading dialog, opens and closes one connection through the
        // tunnel on port 443, and waits for the success dialog to replace the loading one.
        for (int i = 0; i < 2; i++) {
            Stubs.deliver(service, next(main, "start"));
            assertTrue(main.loadingDialog.isShowing());
            Stubs.appConnection(443, null).close();
            Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof ConnectSuccessDialog);
            assertFalse(main.loadingDialog.isShowing());
            if (i == 0) {
                main.findViewById(R.id.menu_fix).performClick();
                Stubs.deliver(service, next(main, "stop"));
            }
        }
        // Only one act=check request is made over both passes, so the second success dialog comes
        // back without a new check.
        assertEquals(checks + 1, StubServers.requests.stream().filter("act=check"::equals).count());
    }

    @Test
    public void sessionEndShowsTimeBytesAndLine() {
        // 90000 ms ago reads as 00:01:30; 2048 bytes as 2KB; 1536000 bytes is 1536000 / 1048576 =
        // 1.4648, shown as 1.46MB.
        Stubs.config(c -> { c.connectTime = System.currentTimeMillis() - 90000; c.uploadBytes = 2048; c.downloadBytes = 1536000; c.lineName = "JP-Line "; });
        ConnectEndActivity end = Robolectric.buildActivity(ConnectEndActivity.class).setup().get();
        assertEquals("00:01:30", ((TextView) end.findViewById(R.id.leave_time)).getText().toString());
        assertEquals("2KB", ((TextView) end.findViewById(R.id.up_data_count)).getText().toString());
        assertEquals("1.46MB", ((TextView) end.findViewById(R.id.down_data_count)).getText().toString());
        assertEquals("JP-Line ", ((TextView) end.findViewById(R.id.profile)).getText().toString());
    }

    @Test
    public void drawerOpensAndItsItemsOpenTheirScreens() {
        MainActivity main = open();
        // openDrawer throws when the layout has no start drawer.
        main.findViewById(R.id.menus).performClick();
        // After the drawer opens, the settings item starts LanguageActivity and the share item
        // starts a chooser.
        main.findViewById(R.id.main_menus_setting).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void mainBannerShowsOnlyWhenConnectedWithAUnit() {
        Stubs.config(c -> { c.banner1 = 1; c.bannerUnitIds = "[\"banner-1\"]"; });
        MainActivity main = open();
        // Not connected yet, so no banner view is added even though banner1 and a unit are set;
        // once connected, the same call adds one child.
        main.showAdThenDialog();
        assertEquals(0, main.bannerAd.getChildCount());
        Stubs.connected(service);
        main.showAdThenDialog();
        Stubs.await(() -> true);
        assertEquals(1, main.bannerAd.getChildCount());
    }
}
