/*
 * Non-cancelable offer with two buttons that starts the extra-time flows. get_1_hour leads to a
 * two-hour grant shown in TwoHourEndDialog, either after a reward ad loaded through RewardAdLoader
 * or at once with no ad. get_later may load an interstitial and then offer ChooseLineActivity or a
 * RemindAddHourDialog. Both paths read AppConfig from ConfigStore at click time, and both need the
 * context to be an Activity, since the ad loaders cast it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.ChooseLineActivity;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.ad.load.RewardAdLoader;
import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

public class GetHourTipDialog extends BaseDialog {
    public GetHourTipDialog(Context context) {
        super(context);
        setCancelable(false);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_tip, null, false);
        setFullWidth();
        setContentView(this.contentView);
        findViewById(R.id.get_later).setOnClickListener(this);
        findViewById(R.id.get_1_hour).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Breaks out of the switch into the two-hour code below; every other case returns
            // before reaching it.
            case R.id.get_1_hour:
                break;
            case R.id.get_later:
                dismiss();
                // This snapshot is read again later inside the ad callback, so adMode2 there is
                // the value it had at click time.
                final AppConfig loadConfig = ConfigStore.loadConfig();
                // The interstitial runs only when adMode is 2 and cy1 is 1.
                // Otherwise get_later just dismisses.
                if (loadConfig.adMode == 2 && loadConfig.cy1 == 1) {
                    // The spinner stays up until the loader calls back; onFailed is the only
                    // callback overridden here, and it closes the spinner.
                    showLoading();
                    new InterstitialAdLoader((Activity) this.context, false, true, new AdLoadListener() {
                        @Override
                        public void onFailed(InterstitialAdLoader interstitialAdLoader) {
                            dismissLoading();
                            if (interstitialAdLoader != null) {
                                interstitialAdLoader.show();
                                // With initOnly set, the user is sent toward choosing a line
                                // instead, and the return skips the reminder.
                                if (AllApplication.initOnly) {
                                    new ErrorDialog(context, context.getString(R.string.open_vpn_line), new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            context.startActivity(new Intent(context, ChooseLineActivity.class));
                                        }
                                    }).show();
                                    return;
                                }
                                // RemindAddHourDialog follows only when adMode2 is at least 1,
                                // after a random delay plus 100 ms.
                                if (loadConfig.adMode2 >= 1) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            new RemindAddHourDialog(context).show();
                                        }
                                    }, Utils.randomDelayMs() + 100);
                                }
                            }
                        }
                    }).load();
                    return;
                }
                return;
            default:
                return;
        }
        dismiss();
        // Loaded after dismiss; the onLoaded callback captures it for its adMode check.
        final AppConfig config = ConfigStore.loadConfig();
        // With r1 1 the two hours are added only from onCompleted. Without it they are
        // added at once below.
        if (config.r1 == 1) {
            showLoading();
            new RewardAdLoader((Activity) this.context, false, true, new AdLoadListener() {
                @Override
                public void onLoaded(final RewardAdLoader rewardAdLoader) {
                    dismissLoading();
                    if (rewardAdLoader != null) {
                        // adMode 2 delays the TwoHourEndDialog by Utils.randomDelayMs and lets its
                        // got_it start the interstitial chain; any other mode shows it at once
                        // with that chain off.
                        if (config.adMode == 2) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new TwoHourEndDialog(context, rewardAdLoader, true).show();
                                }
                            }, Utils.randomDelayMs());
                        } else {
                            new TwoHourEndDialog(context, rewardAdLoader, false).show();
                        }
                    }
                }

                // Reward earned: extend the expiry by two hours
                @Override
                public void onCompleted(RewardAdLoader rewardAdLoader, boolean rewarded) {
                    // Reloads rather than using the captured config, so changes saved while the ad
                    // was up are kept.
                    AppConfig loadConfig = ConfigStore.loadConfig();
                    loadConfig.expiryTime += 7200000L;
                    ConfigStore.saveConfig(loadConfig);
                }
            }).load(1);
            return;
        }
        // Shown before the expiry is saved, but its timer first reads the config from a posted
        // tick. That tick runs after this method returns, so the timer already counts the two
        // extra hours.
        new TwoHourEndDialog(this.context, null, true).show();
        config.expiryTime += 7200000L;
        ConfigStore.saveConfig(config);
    }
}
