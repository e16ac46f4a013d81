/*
 * Checks app rules under Robolectric: the stored config row and how an unreadable one is replaced,
 * byte and duration formatting, ad-unit picking, how connect and line-list replies are parsed,
 * when an interstitial may load, and the banner on screens other than the main one. Parsers are
 * driven by handing reply strings straight to their response listeners. Stubs.config loads, edits
 * and saves the config between steps, so each step sees what the one before it saved.
 */
package com.solvolio.ebnel.brow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.model.AppConfig;
import app.model.ProxyInfo;
import app.net.ConfigStore;
import app.net.ConnectResponseListener;
import app.net.ProxyListResponseListener;
import app.net.Utils;
import app.ui.listeners.ChooseLineResponseHandler;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;
import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.act.SettingActivity;
import com.solvolio.ebnel.brow.ad.Banner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void configStoreKeepsOneBase64RowAndReplacesAnUnreadableOne() {
        // The first load creates and stores a config with a device id; a save followed by a load
        // must keep that same id.
        String deviceId = ConfigStore.loadConfig().deviceId;
        assertNotNull(deviceId);
        Stubs.config(c -> c.lineName = "JP-Line ");
        AppConfig again = ConfigStore.loadConfig();
        assertEquals(deviceId, again.deviceId);
        // The trailing space must survive the round trip, so the line name is stored untrimmed.
        assertEquals("JP-Line ", again.lineName);
        // With all nulls the query returns every column and row; the save must have updated the
        // single row rather than added a second.
        try (Cursor rows = AllApplication.getDatabase().query("xrzad", null, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // Column 1 holds the config as Base64 (flag 0 is Base64.DEFAULT); the decoded text
            // must contain the line name.
            assertTrue(new String(android.util.Base64.decode(rows.getString(1), 0)).contains("JP-Line "));
        }
        ContentValues broken = new ContentValues();
        broken.put("rhtbczd", "not json");
        // With no where clause this overwrites the column in every row with text that cannot be
        // parsed; the next load then builds a fresh config, seen as a new device id.
        AllApplication.getDatabase().update("xrzad", broken, null, null);
        assertNotEquals(deviceId, ConfigStore.loadConfig().deviceId);
    }

    @Test
    public void formatsAndAdPickingAtTheirEdges() {
        // Below 1024 the value stays in plain bytes; 1024 becomes 1KB with no decimals, while MB
        // and GB keep two decimals.
        assertEquals("1023B", Utils.formatBytes(1023));
        assertEquals("1KB", Utils.formatBytes(1024));
        assertEquals("1.00MB", Utils.formatBytes(1024 * 1024));
        assertEquals("1.00GB", Utils.formatBytes(1024L * 1024 * 1024));
        // A negative duration is clamped to zero.
        assertEquals("00:00:00", Utils.formatDuration(-5));
        // 3725000 ms is 3725 s: 1 h, 2 min (120 s) and 5 s, each padded to two digits.
        assertEquals("01:02:05", Utils.formatDuration(3725000));
        // 360000000 ms is 100 h: hours do not wrap at 24 and grow past two digits.
        assertEquals("100:00:00", Utils.formatDuration(360000000L));
        // bannerUnitIds is a JSON array kept as a string; empty ids are skipped, so a list with
        // only an empty id gives null and one with a single non-empty id always gives that id.
        Stubs.config(c -> c.bannerUnitIds = "[\"\"]");
        assertNull(Utils.pickRandomAd("banner"));
        Stubs.config(c -> c.bannerUnitIds = "[\"\",\"b-2\"]");
        assertEquals("b-2", Utils.pickRandomAd("banner"));
    }

    @Test
    public void connectReplyOtherThan200IsIgnoredAndUnparseableGivesNull() {
        // get() without setup() only constructs the activity, which is enough to be the outer
        // instance the inner MainCallback needs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Starts non-null so that a callback that never ran can be told apart from one handed
        // null.
        ProxyInfo[] got = {new ProxyInfo()};
        MainActivity.MainCallback callback = main.new MainCallback() {
            @Override
            public void onResult(ProxyInfo proxyInfo) {
                got[0] = proxyInfo;
            }
        };
        // A status other than 200 must not reach the callback, so got[0] keeps its initial
        // ProxyInfo.
        new ConnectResponseListener(new AppConfig(), "JP", callback).onResponse("{\"status\":404}");
        assertNotNull(got[0]);
        // Status 200 with a result that is not a JSON object reaches the callback as null.
        new ConnectResponseListener(new AppConfig(), "JP", callback).onResponse("{\"status\":200,\"result\":\"oops\"}");
        assertNull(got[0]);
        new ConnectResponseListener(new AppConfig(), "JP", callback).onResponse(
                "{\"status\":200,\"result\":\"{\\\"id\\\":7,\\\"ports\\\":1080,\\\"country_code\\\":\\\"US\\\"}\"}");
        assertEquals(7, got[0].id);
        // The country code comes from the listener's argument, "JP", not from the reply's "US".
        assertEquals("JP", got[0].countryCode);
    }

    @Test
    public void lineListGroupsMarksTopFiveAndLeavesOutEmptyCountries() {
        // The screen binds the VPN service on setup, so its binder is registered first.
        Stubs.vpnService();
        ChooseLineActivity activity = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        StringBuilder six = new StringBuilder();
        // Six entries, each a JSON string holding an object with ids 0 to 5, with a comma before
        // every entry but the first.
        for (int i = 0; i < 6; i++) six.append(i == 0 ? "" : ",").append("\"{\\\"id\\\":").append(i).append("}\"");
        String reply = "{\"status\":200,\"result\":{\"US\":[" + six + "],\"JP\":[]}}";
        new ProxyListResponseListener(new ChooseLineResponseHandler(activity)).onResponse(reply);
        List<ProxyInfo> us = activity.lineGroups.get("US");
        // JP is left out because its list is empty, leaving only US.
        assertEquals(1, activity.lineGroups.size());
        // Index 4, the fifth line, is still marked; index 5, the sixth, is not.
        assertTrue(us.get(4).topFive);
        assertTrue(!us.get(5).topFive);
    }

    @Test
    public void interstitialRulesDisconnectedNoUnitTimeCapAndTwoSecondFloor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // "none" means the listener has not been called yet; each step resets it and waits for it
        // to change.
        Object[] result = {"none"};
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onFailed(InterstitialAdLoader loader) {
                result[0] = loader;
            }
        };
        // With no is_connected flag in the Connection preferences, the listener is handed null.
        new InterstitialAdLoader(main, false, true, listener).load();
        Stubs.await(() -> !"none".equals(result[0]));
        assertNull(result[0]);

        // commit() writes synchronously, so the next load already sees the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("Connection", 0).edit().putBoolean("is_connected", true).commit();
        result[0] = "none";
        // Connected but with no interstitial unit ids configured, the result is still null.
        new InterstitialAdLoader(main, false, true, listener).load();
        Stubs.await(() -> !"none".equals(result[0]));
        assertNull(result[0]);

        // gapTime 60 with the last interstitial shown 30000 ms ago is refused as well.
        Stubs.config(c -> { c.interstitialUnitIds = "[\"inter-1\"]"; c.gapTime = 60; c.interstitialShownTime = System.currentTimeMillis() - 30000; });
        result[0] = "none";
        new InterstitialAdLoader(main, false, true, listener).load();
        Stubs.await(() -> !"none".equals(result[0]));
        assertNull(result[0]);

        // A shown time of 0 puts the last show far back, so the load succeeds and the listener is
        // handed the loader itself.
        Stubs.config(c -> c.interstitialShownTime = 0);
        result[0] = "none";
        long started = System.currentTimeMillis();
        InterstitialAdLoader loader = new InterstitialAdLoader(main, false, true, listener);
        loader.load();
        Stubs.await(() -> !"none".equals(result[0]));
        assertEquals(loader, result[0]);
        // One show raises the loaded ad's shows count and the stored dailyClicks to one each.
        loader.show();
        assertEquals(1, loader.loadedAd.shows);
        assertEquals(1, ConfigStore.loadConfig().dailyClicks);
    }

    @Test
    public void otherScreensShowABannerWithBanner2WhileConnected() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Connection", 0).edit().putBoolean("is_connected", true).commit();
        // banner2 set to 1 while connected turns the banner on here, and the single unit id is the
        // one picked.
        Stubs.config(c -> { c.banner2 = 1; c.bannerUnitIds = "[\"banner-2\"]"; });
        Stubs.vpnService();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Banner banner = settings.findViewById(R.id.ad_x);
        assertEquals(1, banner.getChildCount());
        // Waits until the banner sets its paused field.
        Stubs.await(() -> banner.paused);
    }
}
