package app.ui.listeners;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/**
 * Interstitial callback for line selection: hides the loading dialog and shows the ad if one is given.
 */
public class ChooseLineCallback extends AdLoadListener {
    public final ChooseLineActivity activity;

    public ChooseLineCallback(ChooseLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(InterstitialAdLoader loader) {
        activity.hideDialog();
        if (loader != null) loader.show();
    }
}
