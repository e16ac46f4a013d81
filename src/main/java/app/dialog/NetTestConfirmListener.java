package app.dialog;

import android.view.View;

import app.ad.load.InterstitialAdLoader;
import app.net.ConfigStore;

/**
 * Confirm button of NetTestDialog.
 */
public final class NetTestConfirmListener implements View.OnClickListener {
    public final NetTestDialog dialog;

    public final InterstitialAdLoader adLoader;

    @Override
    public final void onClick(View v) {
        NetTestDialog dh = this.dialog;
        InterstitialAdLoader adLoader = this.adLoader;
        // The dialog is dismissed before the config reload, and the interstitial is shown only
        // when a loader was supplied.
        dh.dismiss();
        ConfigStore.loadConfig();
        if (adLoader != null) {
            adLoader.show();
        }
    }

    public NetTestConfirmListener(NetTestDialog dh, InterstitialAdLoader adLoader) {
        this.dialog = dh;
        this.adLoader = adLoader;
    }
}
