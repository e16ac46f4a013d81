/*
 * Ad-load listener for flows where a failed interstitial needs no fallback; any other callback is
 * left as AdLoadListener defines it.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;

/**
 * Interstitial callback that only hides the loading dialog.
 */
public class DismissCallback extends AdLoadListener {
    public final MainActivity activity;

    public DismissCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(InterstitialAdLoader loader) {
        activity.hideDialog();
    }
}
