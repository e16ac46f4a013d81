/*
 * Click handler for a line's connect action. It replaces any open loading dialog with a new one.
 * It then either loads a capped interstitial ad, whose result opens NetTestDialog through
 * ConnectedAdListener, or runs DelayedConnectTask after a random delay.
 */
package app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.ad.load.InterstitialAdLoader;
import app.dialog.LoadingDialog;
import app.model.ProxyInfo;
import app.net.ConfigStore;
import app.net.Utils;

public final class ConnectClickListener implements View.OnClickListener {
    public final LineAdapter owner;
    public final String serverName;
    public final ProxyInfo line;

    public ConnectClickListener(LineAdapter owner, String serverName, ProxyInfo line) {
        this.owner = owner;
        this.serverName = serverName;
        this.line = line;
    }
    
    @Override
    public final void onClick(View view) {
        owner.dismissDialog();
        try {
            // The cast to Activity below requires the adapter to have been built with an Activity
            // context.
            owner.dialog = new LoadingDialog(owner.context);
            owner.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a cy1 of 1 takes the ad path; any other value skips ads.
        int ad = ConfigStore.loadConfig().cy1;
        if (ad == 1) {
            // ready is false, so the ad is not shown on load, and the time cap applies.
            new InterstitialAdLoader(
                    (Activity) owner.context,
                    false,
                    true,
                    new ConnectedAdListener(owner, serverName, line)).load();
        } else {
            long delay = 500 + Utils.randomDelayMs();
            new Handler().postDelayed(new DelayedConnectTask(owner, serverName, line), delay);
        }
    }
}
