/*
 * Robolectric tests for the screens other than the main one, each against the stub servers: launch
 * error handling and init, line choice, settings, language, rating, feedback, privacy and about.
 * setUp starts the stubs, creates the VPN service and marks the app disconnected so no test sees a
 * connection left by another. Where a listener's behaviour is the point, it is called directly
 * with a crafted response instead of going through the network.
 */
package com.solvolio.ebnel.brow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;
import app.dialog.NetTestDialog;
import app.net.ConfigStore;
import app.ui.listeners.IndexConfigListener;
import app.ui.listeners.IndexErrorListener;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.solvolio.ebnel.brow.act.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Before
    public void setUp() {
        Stubs.start();
        Stubs.vpnService();
        AllApplication.isConnected = false;
    }

    /**
     * Explicit intents give their short class name, relative to the package as in
     * .act.AboutActivity; implicit ones such as the share chooser give their action.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    @Test
    public void launchFailuresShowTheirDialogs() {
        // Only create runs, so the listeners below are driven by hand. A body that is not JSON and
        // an error with no network response show ErrorDialog; a JSON status 500 and an HTTP 404
        // show ErrorTipDialog, whose ok button finishes the launch screen.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).create().get();
        new IndexConfigListener(index).onResponse("<html>Bad gateway</html>");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        new IndexConfigListener(index).onResponse("{\"status\":500}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorTipDialog);
        new IndexErrorListener(index).onErrorResponse(new VolleyError("timeout"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        new IndexErrorListener(index).onErrorResponse(new VolleyError(new NetworkResponse(404, new byte[0], false, 0, null)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(index.isFinishing());
    }

    @Test
    public void initKeepsAnUnexpiredTimeAndStoresTheAdUnits() {
        // An expiry 999999 ms ahead, about 16.7 minutes, must survive init unchanged, while the
        // stub's banner units and adMode 2 are stored.
        long expiry = Stubs.config(c -> c.expiryTime = System.currentTimeMillis() + 999999).expiryTime;
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).create().get();
        Stubs.await(index::isFinishing);
        assertEquals(expiry, ConfigStore.loadConfig().expiryTime);
        assertEquals("[\"banner-1\",\"banner-2\"]", ConfigStore.loadConfig().bannerUnitIds);
        assertEquals(2, ConfigStore.loadConfig().adMode);
    }

    @Test
    public void chooseLineListsExpandsAndConnects() {
        ChooseLineActivity choose = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        Stubs.await(() -> !choose.lineGroups.isEmpty() && !choose.swipeRefresh.isRefreshing());
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        // The list has no children until it is measured and laid out; 1000 by 2000 leaves room for
        // the first group row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View us = list.getChildAt(0);
        // Group rows use the country code's hashCode as their stable id.
        assertEquals("US".hashCode(), list.getChildItemId(us));
        assertEquals("United States", ((TextView) us.findViewById(R.id.item_country)).getText().toString());
        assertEquals("2 lines", ((TextView) us.findViewById(R.id.item_lines_count)).getText().toString());
        // A group starts collapsed; tapping line_list opens its lines and a second tap closes them
        // again.
        assertEquals(View.GONE, us.findViewById(R.id.item_recyclerview).getVisibility());
        us.findViewById(R.id.line_list).performClick();
        assertEquals(View.VISIBLE, us.findViewById(R.id.item_recyclerview).getVisibility());
        Stubs.await(() -> shadowOf(((ImageView) us.findViewById(R.id.child_line)).getDrawable()).getCreatedFromResId() == 2131165271);
        us.findViewById(R.id.line_list).performClick();
        assertEquals(View.GONE, us.findViewById(R.id.item_recyclerview).getVisibility());

        RecyclerView lines = us.findViewById(R.id.item_recyclerview);
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 400);
        View line = lines.getChildAt(1);
        assertEquals("US-Line 2", ((TextView) line.findViewById(R.id.item_line_name)).getText().toString());
        // Tapping the row's content area opens NetTestDialog; tapping the row itself saves server
        // 2, starts the VPN with action start and finishes the screen.
        line.findViewById(R.id.Linea_content).performClick();
        Stubs.await(() -> ShadowDialog.getLatestDialog() instanceof NetTestDialog);
        line.performClick();
        assertEquals(2, ConfigStore.loadConfig().serverId);
        Intent[] started = new Intent[1];
        Stubs.await(() -> (started[0] = shadowOf(choose).getNextStartedService()) != null && "start".equals(started[0].getAction()));
        Stubs.await(choose::isFinishing);

        ChooseLineActivity again = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        Stubs.await(() -> !again.lineGroups.isEmpty() && !again.swipeRefresh.isRefreshing());
        // A failed reload through ProxyErrorListener stops the refresh spinner and leaves three
        // groups in the list.
        new app.net.ProxyErrorListener(new app.ui.listeners.ChooseLineResponseHandler(again)).onErrorResponse(new VolleyError());
        Stubs.await(() -> !again.swipeRefresh.isRefreshing());
        assertEquals(3, again.lineGroups.size());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows[i] must open opens[i]; the share row is matched by the chooser action rather than a
        // class.
        int[] rows = {R.id.language_setting, R.id.menu_rate, R.id.menu_share, R.id.menu_feed_back, R.id.menu_privacy, R.id.menu_about};
        String[] opens = {".act.LanguageActivity", ".act.RateActivity", Intent.ACTION_CHOOSER, ".act.FeedBackActivity", ".act.PrivacyPolicyActivity", ".act.AboutActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(opens[i], next(settings));
        }
        // The back arrow finishes the screen.
        settings.findViewById(R.id.ic_previous).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void languageTapSaysOnlyEnglish() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The language row only shows a toast.
        language.findViewById(R.id.language_list).performClick();
        assertEquals("Currently only supports English", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateSendsStarsOnlyAboveZero() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        int sent = StubServers.feedback.size();
        // With zero stars submit only shows submit_tip; the next feedback entry is the three-star
        // one, so nothing was sent before it. Stars go out as the rating's float text, 3.0.
        rate.findViewById(R.id.submit).performClick();
        assertEquals(rate.getString(R.string.submit_tip), ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rate)).setRating(3);
        rate.findViewById(R.id.submit).performClick();
        Stubs.await(rate::isFinishing);
        assertEquals("3.0", StubServers.feedback.get(sent).get("stars"));
    }

    @Test
    public void feedbackSendsOnlyText() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int sent = StubServers.requests.size();
        // An empty submit sends nothing, since the next request recorded is the one with text. The
        // body is form-encoded: the space becomes + and a trailing & follows.
        feedback.findViewById(R.id.submit).performClick();
        ((EditText) feedback.findViewById(R.id.content)).setText("Fast lines");
        feedback.findViewById(R.id.submit).performClick();
        Stubs.await(feedback::isFinishing);
        assertEquals("act=feedback content=Fast+lines&", StubServers.requests.get(sent));
    }

    @Test
    public void privacyLoadsThePolicyAndAboutOpensIt() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = privacy.findViewById(R.id.webView);
        assertEquals("https://privacy.example/policy", shadowOf(web).getLastLoadedUrl());
        // Reporting 100 percent progress to the chrome client hides the progress bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, privacy.progressBar.getVisibility());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // About's privacy row opens the same policy screen.
        about.findViewById(R.id.menu_privacy).performClick();
        assertEquals(".act.PrivacyPolicyActivity", next(about));
    }
}
