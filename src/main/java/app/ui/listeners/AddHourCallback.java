/*
 * Ad-load listener for the add-one-hour action in the main activity, and it handles only the
 * failure case.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.MainActivity;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.dialog.GetHourDialog;

/**
 * Interstitial callback for adding an hour of VPN time.
 */
public class AddHourCallback extends AdLoadListener {
    public final MainActivity activity;

    public AddHourCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(InterstitialAdLoader loader) {
        // The loading dialog is hidden before GetHourDialog opens; that dialog gets the same
        // loader and the add_1_hour string as its title.
        activity.hideDialog();
        new GetHourDialog(activity.context, loader, activity.getString(R.string.add_1_hour)).show();
    }
}
