package app.dialog;

import android.view.View;

import app.ad.load.InterstitialAdLoader;

/**
 * Confirm button of NetTestDialog.
 */
public final class NetTestConfirmListener implements View.OnClickListener {
    public final NetTestDialog dialog;

    public final InterstitialAdLoader adLoader;

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first, and the interstitial is shown only when a loader was
        // supplied.
        dialog.dismiss();
        if (adLoader != null) {
            adLoader.show();
        }
    }

    public NetTestConfirmListener(NetTestDialog dialog, InterstitialAdLoader adLoader) {
        this.dialog = dialog;
        this.adLoader = adLoader;
    }
}
