/*
 * Shared base for screens that control the VPN. It keeps a reference to S5VPNService when the
 * ServiceConnection reports it, listens for three broadcast actions that report connection
 * changes, and runs the consent-then-start sequence. startVpn asks the system for VPN permission,
 * and either the consent screen's result or a direct call reaches onActivityResult, which sends
 * the "start" action to the service. Subclasses override the empty hooks to react to binding and
 * state changes, and they use showDialog and hideDialog to manage one reused loading dialog. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package app.ui.listeners;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.MainActivity;
import com.solvolio.ebnel.brow.ad.Banner;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import app.dialog.LoadingDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created with the activity, so it posts to the thread that built it; it is used to delay
     * finish after a start request.
     */
    public final Handler handler = new Handler();
    public Context context;
    /**
     * Set in onDestroy and not reset anywhere here.
     */
    public boolean destroyed;
    /**
     * When true, onActivityResult schedules finish one second after a successful result.
     */
    public boolean finishAfterConnect;
    public LoadingDialog loadingDialog;
    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;

    /**
     * Null until the connection reports the service, and null again after it disconnects;
     * isVpnConnected checks for null first.
     */
    public S5VPNService vpnService;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            // The binder must be S5VPNService.RevokeBinder, and any other binder type throws
            // ClassCastException here.
            vpnService = ((S5VPNService.RevokeBinder) b).getService();
            onServiceBound();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
            onServiceUnbound();
        }
    };
    public void onServiceBound() {}
    public void onServiceUnbound() {}

    /**
     * Returns false while unbound; otherwise it returns whatever the service reports from
     * isRunning.
     */
    public boolean isVpnConnected() {
        return vpnService != null && vpnService.isRunning();
    }

    /**
     * The banner refreshes only when the layout has R.id.ad_x and banner2 is 1. Any failure,
     * including loading the config, is only logged.
     */
    public void loadAd() {
        try {
            AppConfig config = ConfigStore.loadConfig();
            Banner banner = findViewById(R.id.ad_x);
            if (banner != null && config.banner2 == 1) {
                banner.refreshAd(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes connection state into the "Connection" preferences under "is_connected" before
     * calling the matching hook, so a hook that reads the flag sees the updated value.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and empty actions are ignored, and an unrecognised action falls through
            // the switch with no effect.
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "uy":
                    getSharedPreferences("Connection", MODE_PRIVATE).edit().putBoolean("is_connected", true).apply();
                    onVpnConnected();
                    break;
                case "vfobf":
                    getSharedPreferences("Connection", MODE_PRIVATE).edit().putBoolean("is_connected", false).apply();
                    onVpnStopped();
                    break;
                case "twexmn":
                    getSharedPreferences("Connection", MODE_PRIVATE).edit().putBoolean("is_connected", false).apply();
                    // Only the "twexmn" action also sets MainActivity.lineLoaded, and it does so
                    // before onTunnelEstablished runs.
                    MainActivity.lineLoaded = true;
                    onTunnelEstablished();
                    break;
            }
        }
    };

    /**
     * exit is stored before the config check, so it is kept even when the method returns early.
     */
    public void startVpn(boolean exit) {
        finishAfterConnect = exit;
        AppConfig config = ConfigStore.loadConfig();
        // With no line name stored, nothing starts, and any loading dialog already showing is left
        // as it is.
        if (TextUtils.isEmpty(config.lineName)) return;
        try {
            Intent prepareIntent = VpnService.prepare(this);
            // A non-null intent means the user must grant VPN consent. Null means consent exists,
            // so the result path runs directly with request 1 and RESULT_OK.
            if (prepareIntent != null) {
                BaseActivity.this.startActivityForResult(prepareIntent, 1);
            } else {
                onActivityResult(1, RESULT_OK, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopVpn() {
        try {
            Intent intent = new Intent(BaseActivity.this, S5VPNService.class);
            intent.setAction("stop");
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent ignored) {
        super.onActivityResult(requestCode, resultCode, ignored);
        if (resultCode != RESULT_OK) {
            hideDialog();
            return;
        }
        // Only request code 1 sends the "start" action; another OK result skips it but still
        // honours finishAfterConnect.
        if (requestCode == 1) {
            try {
                Intent intent = new Intent(BaseActivity.this, S5VPNService.class);
                intent.setAction("start");
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (finishAfterConnect) {
            // Waits one second before finishing, using the shared handler.
            handler.postDelayed(this::finish, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the activity itself, and listeners and dialogs read it, so it is set only
        // once onCreate runs.
        context = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("uy");
        filter.addAction("vfobf");
        filter.addAction("twexmn");
        // The overload that takes a flag exists from API 33; RECEIVER_NOT_EXPORTED stops other
        // apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(stateReceiver);
        hideDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. Screens without R.id.ic_previous get no handler, and when the view
        // is present it gets a fresh FinishOnClickListener bound to this activity.
        View back = findViewById(R.id.ic_previous);
        if (back != null) back.setOnClickListener(new FinishOnClickListener(BaseActivity.this));
    }

    @Override
    public void onClick(View v) {}

    public final void showDialog() {
        // Hiding first means repeated calls do not stack dialogs; one LoadingDialog is created on
        // the first show and reused after that.
        hideDialog();
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            // Any exception while showing the dialog is only logged.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was ever created, and an exception from dismiss is only logged.
     */
    public final void hideDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These hooks are empty here; stateReceiver calls them after it updates the stored
     * is_connected flag.
     */
    public void onVpnConnected() {}
    public void onTunnelEstablished() {}
    public void onVpnStopped() {}
}
