/*
 * Handles the add-time button: it shows the loading dialog and reads the stored config. Depending
 * on r1, it either starts a rewarded ad whose TimeAddCallback grants the time later, or it extends
 * the expiry at once and shows TwoHourEndDialog.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import com.solvolio.ebnel.brow.act.MainActivity;

import app.ad.load.RewardAdLoader;
import app.dialog.TwoHourEndDialog;
import app.model.AppConfig;
import app.net.ConfigStore;

public final class AddTimeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AddTimeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog();
        AppConfig config = ConfigStore.loadConfig();
        // r1 = 1 grants time only after a rewarded ad. Any other value grants it
        // immediately.
        if (config.r1 == 1) {
            // The loading dialog is left showing here, and TimeAddCallback hides it when the ad
            // loads; load index 0 is passed.
            new RewardAdLoader((Activity) activity.context, false, true, new TimeAddCallback(activity)).load(0);
        } else {
            activity.hideDialog();
            config = ConfigStore.loadConfig();
            // 7200000 ms is two hours (2 × 60 × 60 × 1000), and the new expiry is saved before the
            // dialog opens.
            config.expiryTime += 7200000L;
            ConfigStore.saveConfig(config);
            new TwoHourEndDialog(activity.context, null, false).show();
        }
    }
}
