/*
 * Main VPN control screen. onCreate finds the views, builds an endless two-second spin animation,
 * wires the drawer and menu click listeners, registers vpnStateReceiver, and calls loadConfig,
 * which asks ConnectHelper for a proxy, saves it and starts the VPN. The activity binds to
 * S5VPNService while resumed, and the inherited hooks onServiceBound, onVpnConnected,
 * onTunnelEstablished and onVpnStopped refresh the UI and move the flow on. After a connection
 * with lineLoaded set, checkStatus sends an IP check and retries through handleRetry. Once
 * AllApplication.ipChecked is true, showAdThenDialog shows the success dialog, possibly after an
 * interstitial. The static skipNextResume and lineLoaded flags outlive any one instance.
 */
package com.solvolio.ebnel.brow.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.callback.ResultCallback;
import app.dialog.ConnectSuccessDialog;
import app.model.AppConfig;
import app.model.ProxyInfo;
import app.net.ConfigStore;
import app.net.ConnectHelper;
import app.net.Utils;
import app.ui.listeners.AboutClickListener;
import app.ui.listeners.AddTimeClickListener;
import app.ui.listeners.AdFlagResetListener;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.ConnectEndRunnable;
import app.ui.listeners.DismissCallback;
import app.ui.listeners.DrawerOpenListener;
import app.ui.listeners.FeedBackClickListener;
import app.ui.listeners.MainActivityTimerRunnable;
import app.ui.listeners.MainAddHourClickListener;
import app.ui.listeners.MainChooseLineClickListener;
import app.ui.listeners.MainDrawerLanguageClickListener;
import app.ui.listeners.MainPrivacyClickListener;
import app.ui.listeners.MainResumeClickListener;
import app.ui.listeners.MainShowDialogRunnable;
import app.ui.listeners.MainStartClickListener;
import app.ui.listeners.MainStartRunnable;
import app.ui.listeners.RateClickListener;
import app.ui.listeners.ResponseCallback;
import app.ui.listeners.ShareClickListener;

import app.util.HttpRequests;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.ad.Banner;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public TextView connectTimeText, statusText, uploadSpeedText, downloadSpeedText, lineInfoText;
    public ImageView backImage;
    /**
     * checkStarted lets onVpnConnected start checkStatus once per instance; pendingStart is set in
     * onCreate when a line name is saved and is consumed by onServiceBound; autoAdShown limits the
     * connected branch of onRestart to once.
     */
    public boolean autoAdShown, checkStarted, pendingStart;
    public DrawerLayout drawerLayout;
    public Banner bannerAd;
    /**
     * skipNextResume starts true; onVpnStopped resets it to true when it finds it false, and
     * checkStatus reads it. lineLoaded is set by loadConfig's callback and cleared by
     * showAdThenDialog.
     */
    public static boolean skipNextResume = true,lineLoaded = false;
    public RotateAnimation rotateAnim;
    /**
     * Each send failure in checkStatus lowers this before handleRetry runs: failures take it
     * 3→2→1→0, and at 0 handleRetry stops retrying, so three failed sends end the checks.
     */
    public int retryCount = 3;
    public BroadcastReceiver vpnStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // paused comes from BaseActivity; broadcasts arriving while paused are dropped
                // rather than queued.
                if (paused) return;
                // Both longs default to 0 when the extra is absent and go to updateTraffic as up
                // and down.
                long up = intent.getLongExtra("dneus", 0L);
                long down = intent.getLongExtra("iwsofza", 0L);
                updateTraffic(up, down);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs one second after the VPN stops. It is removed before each post, so only one copy is
     * pending.
     */
    public final Runnable statusUpdater = new ConnectEndRunnable(this);

    /**
     * The count is a parameter, so the delayed runnable in checkStatus passes the field's value as
     * it stands when the runnable fires. Below 1, the check is marked done and MainStartRunnable
     * runs on the UI thread; otherwise checkStatus tries again.
     */
    public static void handleRetry(MainActivity activity, int retryCount) {
        if (retryCount < 1) {
            AllApplication.ipChecked = true;
            activity.runOnUiThread(new MainStartRunnable(activity));
        } else {
            activity.checkStatus();
        }
    }

    @Override
    public void onVpnConnected() {
        updateUi();
        // Acts only after loadConfig has set lineLoaded. With no IP check yet and none started, it
        // starts one; once the check is done, it goes straight to the ad and the success dialog;
        // while a check is in flight it only refreshes the UI.
        if (lineLoaded){
            if (!AllApplication.ipChecked && !checkStarted) {
                checkStarted = true;
                checkStatus();
            }else if (AllApplication.ipChecked) {
               showAdThenDialog();
            }
        }
    }

    @Override
    public void onTunnelEstablished() {
        // Calls the inherited showDialog once the tunnel is up; showAdThenDialog later calls
        // hideDialog before showing the success dialog.
        showDialog();
    }

    @Override
    public void onVpnStopped() {
        updateUi();
        // A false flag swallows exactly one stop: the flag goes back to true and no
        // ConnectEndRunnable is scheduled.
        if (!skipNextResume) {
            skipNextResume = true;
            return;
        }
        handler.removeCallbacks(statusUpdater);
        handler.postDelayed(statusUpdater, 1000);
    }

    @Override
    public void onServiceBound() {
        updateUi();
        // pendingStart is cleared first, so this runs at most once per instance. Example: at now =
        // 1,000,000 ms with a saved line name and no connection, expiryTime becomes 4,600,000,
        // which is one hour ahead.
        if (pendingStart) {
            pendingStart = false;
            AppConfig config = ConfigStore.loadConfig();
            if (!isVpnConnected() && !TextUtils.isEmpty(config.lineName)) {
                config.expiryTime = System.currentTimeMillis() + 3600000;
                ConfigStore.saveConfig(config);
            }
        }
    }

    @Override
    public void onServiceUnbound() {
        updateUi();
    }

    public final void updateUi() {
        // While AllApplication.change is true, no view is touched at all.
        if (AllApplication.change) return;
        try {
            boolean connected = isVpnConnected();
            statusText.setText(connected ? R.string.main_open : R.string.main_stop);
            if (connected) {
                backImage.setImageResource(R.drawable.icon_home_off);
                statusText.setTextColor(getResources().getColor(R.color.blue));
                findViewById(R.id.menu_add_1).setBackground(getResources().getDrawable(R.drawable.btn_blue));
                ((TextView) findViewById(R.id.menu_add_1)).setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.menu_add_2).setBackground(getResources().getDrawable(R.drawable.btn_blue));
                ((TextView) findViewById(R.id.menu_add_2)).setTextColor(getResources().getColor(R.color.white));
            } else {
                backImage.setImageResource(R.drawable.icon_home_on);
                statusText.setTextColor(getResources().getColor(R.color.yellow));
                findViewById(R.id.menu_add_1).setBackground(getResources().getDrawable(R.drawable.btn_white));
                ((TextView) findViewById(R.id.menu_add_1)).setTextColor(getResources().getColor(R.color.black));
                findViewById(R.id.menu_add_2).setBackground(getResources().getDrawable(R.drawable.btn_white));
                ((TextView) findViewById(R.id.menu_add_2)).setTextColor(getResources().getColor(R.color.black));
            }
            // Shows zero traffic and also refreshes the remaining-time text through updateTraffic.
            updateTraffic(0, 0);
            // The two add-time buttons and menu_fix accept taps only while connected.
            findViewById(R.id.menu_add_1).setEnabled(connected);
            findViewById(R.id.menu_add_2).setEnabled(connected);
            findViewById(R.id.menu_fix).setEnabled(connected);
            AppConfig config = ConfigStore.loadConfig();
            lineInfoText.setText(connected ? config.lineName + Utils.sequence : getString(R.string.main_no_line_selecter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateTraffic(long up, long down) {
        if (AllApplication.change) return;
        try {
            boolean connected = isVpnConnected();
            AppConfig config = ConfigStore.loadConfig();
            // Example: with expiryTime 90 s ahead, remaining is 90000 and is passed to
            // Utils.formatDuration; when not connected, the not-open string is shown instead.
            long remaining = config.expiryTime - System.currentTimeMillis();
            connectTimeText.setText(connected ? Utils.formatDuration(remaining) : getString(R.string.main_not_open));
            uploadSpeedText.setText(getString(R.string.main_upload_format, Utils.formatBytes(up)));
            downloadSpeedText.setText(getString(R.string.main_download_format, Utils.formatBytes(down)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showAdThenDialog() {
        AppConfig config = ConfigStore.loadConfig();
        // The banner is refreshed only when it exists and config.banner1 is 1.
        if (bannerAd != null) {
            if (config.banner1 == 1) {
                bannerAd.refreshAd(0);
            }
        }
        // Cleared so that a later onVpnConnected does not show the dialog again until loadConfig
        // sets the flag once more.
        lineLoaded = false;
        // With cy1 1, the dialog is shown from onFailed with the loader passed in; only onFailed
        // is overridden here. With any other value, the dialog is shown at once with no loader.
        if (config.cy1 == 1) {
            new InterstitialAdLoader(this, false,true, new AdLoadListener() {
                @Override
                public void onFailed(InterstitialAdLoader interstitialAdLoader) {
                    hideDialog();
                    new ConnectSuccessDialog(context, interstitialAdLoader).show();
                }
            }).load();
        } else {
            hideDialog();
            new ConnectSuccessDialog(context, null).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        bannerAd = findViewById(R.id.bannerAd);
        connectTimeText = findViewById(R.id.connect_time_status);
        statusText = findViewById(R.id.click_vpn_status_txt);
        backImage = findViewById(R.id.back_image);
        // Spins a full turn around the view's centre in 2000 ms at constant speed, restarting
        // forever; fillAfter keeps the last angle when it stops.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setFillAfter(true);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        uploadSpeedText = findViewById(R.id.upload_speed);
        downloadSpeedText = findViewById(R.id.download_speed);
        lineInfoText = findViewById(R.id.vpn_line_info);
        AppConfig config = ConfigStore.loadConfig();
        // A saved line name marks a pending start, which onServiceBound handles once the service
        // is bound.
        if (!TextUtils.isEmpty(config.lineName)) {
            pendingStart = true;
        }
        findViewById(R.id.menus).setOnClickListener(new DrawerOpenListener(this));
        findViewById(R.id.main_menus_setting).setOnClickListener(new MainDrawerLanguageClickListener(this));
        findViewById(R.id.main_menus_rate).setOnClickListener(new RateClickListener(this));
        findViewById(R.id.main_share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.main_menus_share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.main_menus_feedback).setOnClickListener(new FeedBackClickListener(this));
        findViewById(R.id.main_menus_privacy).setOnClickListener(new MainPrivacyClickListener(this));
        findViewById(R.id.main_menus_about).setOnClickListener(new AboutClickListener(this));
        findViewById(R.id.back_image).setOnClickListener(new MainStartClickListener(this));
        findViewById(R.id.menu_choose_line).setOnClickListener(new MainChooseLineClickListener(this));
        findViewById(R.id.menu_add_1).setOnClickListener(new MainAddHourClickListener(this));
        findViewById(R.id.menu_add_2).setOnClickListener(new AddTimeClickListener(this));
        findViewById(R.id.menu_fix).setOnClickListener(new MainResumeClickListener(this));
        try {
            // Paired with unregisterReceiver in onDestroy; a registration failure is printed and
            // the screen carries on.
            registerReceiver(vpnStateReceiver, new IntentFilter("ky"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the loading dialog first and passes force = true through to Utils.saveProxyConfig.
        loadConfig(true, true);
    }

    public final void checkStatus() {
        // After a finished check, no request is sent; the UI refreshes only if skipNextResume is
        // false.
        if (AllApplication.ipChecked) {
            if (!skipNextResume) {
                updateUi();
            }
            return;
        }
        try {
            // The saved proxyAddress is put into the query string. Responses go to
            // ResponseCallback and errors to the shared AdFlagResetListener.INSTANCE.
            HttpRequests.request(this, String.format("https://vps.api-host.example/api?act=check&ip=%s", ConfigStore.loadConfig().proxyAddress), new JSONObject(),
                    new ResponseCallback(this), AdFlagResetListener.INSTANCE);
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here. Each one
            // clears ipChecked, uses up one retry and calls handleRetry two seconds later.
            AllApplication.ipChecked = false;
            --retryCount;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleRetry(MainActivity.this, retryCount);
                }
            }, 2000L);
            e.printStackTrace();
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        AppConfig config = ConfigStore.loadConfig();
        // The first restart while connected sets autoAdShown even when banner1 is not 1, so it
        // runs once per instance. Otherwise, with adMode 2, a connection and cy1 1, the dialog
        // shows and an interstitial loads.
        if (isVpnConnected() && !AllApplication.change && !autoAdShown) {
            autoAdShown = true;
            if (config.banner1 == 1){
                showAdThenDialog();
            }
        }else if (config.adMode == 2 && isVpnConnected() && config.cy1 == 1){
            showDialog();
            // Shows the dialog, then loads an interstitial whose DismissCallback receives this
            // activity.
            new InterstitialAdLoader(this, true,true,
                    new DismissCallback(this)).load();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            Intent intent = new Intent(this, S5VPNService.class);
            // Binding on every resume, paired with the unbind in onPause, delivers onServiceBound
            // and onServiceUnbound around each visible period.
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            // unbindService throws IllegalArgumentException if not bound; the catch keeps onPause
            // from failing.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * If showLoading is true, the dialog shows first. A null result posts MainActivityTimerRunnable.
     * Otherwise the proxy is saved and lineLoaded is set before startVpn, so onVpnConnected finds
     * it set.
     */
    public final void loadConfig(boolean showLoading, boolean force) {
        if (showLoading) showDialog();
        try {
            ConnectHelper.connect(context, new MainCallback() {
                @Override
                public void onResult(ProxyInfo proxyInfo) {
                    if (proxyInfo == null) {
                        // Inside the anonymous callback, this is the MainCallback, so the runnable
                        // receives the callback, whose activity field points to this screen.
                        handler.post(new MainActivityTimerRunnable(this));
                    } else {
                        // The false argument is passed as is; force comes from the caller, which
                        // is true from onCreate.
                        Utils.saveProxyConfig(proxyInfo, false, force);
                        lineLoaded = true;
                        startVpn(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If ConnectHelper.connect throws, MainShowDialogRunnable is posted to the handler
            // with this activity.
            handler.post(new MainShowDialogRunnable(this));
        }
    }
    /**
     * The main screen's ResultCallback; activity is this screen.
     */
    public abstract class MainCallback implements ResultCallback {
        /**
         * A non-static inner class, so each instance is tied to the MainActivity that created it.
         */
        public final MainActivity activity = MainActivity.this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Throws if the receiver was never registered, which happens when registration failed
            // in onCreate; the catch absorbs that.
            unregisterReceiver(vpnStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Drops any pending ConnectEndRunnable so it cannot run after the screen is destroyed.
            handler.removeCallbacks(statusUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
