/*
 * Non-cancelable notice after a two-hour grant; it counts down to the stored expiry each second,
 * the same way as RemindAddHourDialog, using a Handler made in the constructor. got_it shows the
 * reward ad passed in, if any, and closes the dialog. When showAd is true and cy1 is 1, it then
 * loads an interstitial whose onFailed callback leads to an AddHourDialog offering one more hour.
 * ic_close only closes it, or, with AllApplication.initOnly set, opens an ErrorDialog that starts
 * ChooseLineActivity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.ChooseLineActivity;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.ad.load.RewardAdLoader;
import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

public class TwoHourEndDialog extends BaseDialog {
    /**
     * Null when the grant came without a reward ad, as on GetHourTipDialog's no-ad path.
     */
    public RewardAdLoader videoAdLoader;
    public boolean showAd;
    public TextView leaveTimeView;
    public final Handler handler;
    public Runnable tickRunnable;

    /**
     * rewardAdLoader may be null. showAd decides whether got_it starts the
     * interstitial chain.
     */
    public TwoHourEndDialog(Context context, RewardAdLoader rewardAdLoader, boolean showAd) {
        super(context);
        this.handler = new Handler();
        // Updates the remaining time as HH:MM:SS every second while shown
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig loadConfig = ConfigStore.loadConfig();
                    long currentTimeMillis = System.currentTimeMillis();
                    long remaining = loadConfig.expiryTime - currentTimeMillis;
                    // Clamped to zero once the expiry passes, so the display stops at 00:00:00.
                    long seconds = (remaining < 0L ? 0L : remaining) / 1000L;
                    int hours = (int) (seconds / 3600);
                    int secs = (int) (seconds % 60);
                    // Example: 7,199,000 ms left gives 7199 s, so hours is 1, secs is 59 and
                    // minutes is (7140 % 3600) / 60 = 59, shown as 01:59:59.
                    int minutes = ((int) ((seconds - ((long) secs)) % 3600)) / 60;
                    String hh = hours < 10 ? "0" + hours : String.valueOf(hours);
                    String mm = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                    String ss = secs < 10 ? "0" + secs : String.valueOf(secs);
                    leaveTimeView.setText(String.format("%s:%s:%s", hh, mm, ss));
                    // Reposts only while the dialog is shown with time left, so dismissing it ends
                    // the loop.
                    if (isShowing() && seconds > 0L) {
                        handler.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.videoAdLoader = rewardAdLoader;
        this.showAd = showAd;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_2_hour_end, null, false);
        setFullWidth();
        setContentView(this.contentView);
        findViewById(R.id.got_it).setOnClickListener(this);
        findViewById(R.id.ic_close).setOnClickListener(this);
        this.leaveTimeView = findViewById(R.id.leave_time);
        setCancelable(false);
        // Posted rather than run, so the first tick reads the config after the caller has
        // finished, for example after GetHourTipDialog saves the added two hours.
        this.handler.post(this.tickRunnable);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.ic_close) {
            if (id == R.id.got_it) {
                RewardAdLoader rewardAdLoader = this.videoAdLoader;
                if (rewardAdLoader != null) {
                    rewardAdLoader.show();
                }
                dismiss();
                if (this.showAd) {
                    // The spinner opens before the cy1 check, so the else branch below is needed
                    // to close it again.
                    showLoading();
                    AppConfig loadConfig = ConfigStore.loadConfig();
                    // The interstitial chain needs cy1 == 1. Otherwise only the
                    // spinner is closed.
                    if (loadConfig.cy1 == 1) {
                        new InterstitialAdLoader((Activity) context, false, true, new AdLoadListener() {
                            @Override
                            public void onFailed(final InterstitialAdLoader interstitialAdLoader) {
                                if (interstitialAdLoader != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The AddHourDialog receives this loader, shows it
                                            // when its got_it is pressed, and then adds the hour.
                                            new AddHourDialog(context, interstitialAdLoader, context.getString(R.string.add_1_hour)).show();
                                        }
                                    }, Utils.randomDelayMs() + 150);
                                }
                                dismissLoading();
                            }
                        }).load();
                    } else {
                        dismissLoading();
                    }
                }
            }
        } else {
            dismiss();
            // Close grants no more time; with initOnly set, it steers the user to pick a line.
            if (AllApplication.initOnly) {
                new ErrorDialog(this.context, this.context.getString(R.string.open_vpn_line), new ActionCallback() {
                    @Override
                    public void onAction() {
                        context.startActivity(new Intent(context, ChooseLineActivity.class));
                    }
                }).show();
            }
        }
    }
}
