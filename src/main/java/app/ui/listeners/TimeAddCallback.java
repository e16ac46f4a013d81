/*
 * Drives the rewarded-ad path for extending VPN time. When the ad loads, it hides the loading
 * dialog and shows TwoHourEndDialog with the loader. When the ad finishes, it adds time only if
 * the reward was earned.
 */
package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

import app.ad.load.AdLoadListener;
import app.ad.load.RewardAdLoader;
import app.dialog.TwoHourEndDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

/**
 * Reward ad callback for adding time.
 */
public class TimeAddCallback extends AdLoadListener {
    public final MainActivity activity;

    public TimeAddCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(RewardAdLoader loader) {
        activity.hideDialog();
        if (loader != null) new TwoHourEndDialog(activity.context, loader, false).show();
    }

    @Override
    public void onCompleted(RewardAdLoader loader, boolean rewarded) {
        if (rewarded) {
            AppConfig config = ConfigStore.loadConfig();
            // Adds two hours (7200000 ms), applied to the config as it is freshly loaded, then
            // saved.
            config.expiryTime += 7200000L;
            ConfigStore.saveConfig(config);
        }
    }
}
