package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.MainActivity;

import app.ad.load.InterstitialAdLoader;
import app.dialog.GetHourDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

/**
 * "Add 1 hour" click on the Main screen. When {@code cy1} is 1, an
 * interstitial ad is loaded with {@code AddHourCallback}; otherwise one hour
 * is added to the expiry time directly.
 */
public final class MainAddHourClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainAddHourClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The progress dialog is shown in both branches; only the direct branch hides it here.
        activity.showDialog();

        AppConfig mc = ConfigStore.loadConfig();
        // Only the exact value 1 takes the ad path; any other value adds the hour directly.
        if (mc.cy1 == 1) {
            new InterstitialAdLoader(
                (Activity) activity.context, false, true, new AddHourCallback(activity)
            ).load();
        } else {
            activity.hideDialog();
            AppConfig mc2 = ConfigStore.loadConfig();
            // 3,600,000 ms = 60 × 60 × 1000, one hour.
            mc.expiryTime += 3600000L;
            ConfigStore.saveConfig(mc2);
            // A null second argument is passed; the title text comes from R.string.add_1_hour.
            new GetHourDialog(
                activity.context, null, activity.getString(R.string.add_1_hour)
            ).show();
        }
    }
}
