/*
 * Non-cancelable reminder that shows a live HH:MM:SS countdown to the stored expiry and offers one
 * more hour. A Handler created in the constructor posts tickRunnable, which reloads AppConfig each
 * second and reposts itself only while the dialog is showing and time remains. got_it adds an
 * hour, either right away or, when cy1 is 1, once an interstitial loader calls onFailed. ic_close
 * may show an interstitial and adds no time. The ad paths cast the context to Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvolio.ebnel.brow.R;

import app.ad.load.AdLoadListener;
import app.ad.load.InterstitialAdLoader;
import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

public class RemindAddHourDialog extends BaseDialog {
    public final Handler handler;
    public TextView leaveTimeView;
    public Runnable tickRunnable;

    public RemindAddHourDialog(Context context) {
        super(context);
        // new Handler() binds to the current thread's Looper, so the dialog must be built on a
        // thread that has one, normally the main thread.
        this.handler = new Handler();
        // Updates the remaining time as HH:MM:SS every second while shown
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig loadConfig = ConfigStore.loadConfig();
                    long currentTimeMillis = System.currentTimeMillis();
                    long remaining = loadConfig.expiryTime - currentTimeMillis;
                    // Negative remaining time clamps to zero, which gives 00:00:00 and ends the
                    // ticks.
                    long seconds = (remaining < 0L ? 0L : remaining) / 1000L;
                    int hours = (int) (seconds / 3600);
                    int secs = (int) (seconds % 60);
                    // Example: 3,725,400 ms left gives 3725 s, so hours is 1, secs is 5 and
                    // minutes is (3720 % 3600) / 60 = 2, shown as 01:02:05.
                    int minutes = ((int) ((seconds - ((long) secs)) % 3600)) / 60;
                    String hh = hours < 10 ? "0" + hours : String.valueOf(hours);
                    String mm = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                    String ss = secs < 10 ? "0" + secs : String.valueOf(secs);
                    leaveTimeView.setText(String.format("%s:%s:%s", hh, mm, ss));
                    // After dismiss, isShowing is false and no further tick is posted.
                    if (isShowing() && seconds > 0L) {
                        handler.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_remind_add__hour, null, false);
        setFullWidth();
        setContentView(this.contentView);
        findViewById(R.id.got_it).setOnClickListener(this);
        findViewById(R.id.ic_close).setOnClickListener(this);
        this.leaveTimeView = findViewById(R.id.leave_time);
        setCancelable(false);
        // Runs on the next pass of the looper, so a show call made right after construction is
        // already in effect by the first tick.
        this.handler.post(this.tickRunnable);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.got_it) {
            if (id == R.id.ic_close) {
                dismiss();
                // Close path: an interstitial only when cy1 is 1, shown after a
                // random delay, with no time added.
                if (ConfigStore.loadConfig().cy1 == 1) {
                    showLoading();
                    new InterstitialAdLoader((Activity) this.context, false, true, new AdLoadListener() {
                        @Override
                        public void onFailed(final InterstitialAdLoader interstitialAdLoader) {
                            dismissLoading();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (interstitialAdLoader != null) {
                                        interstitialAdLoader.show();
                                    }
                                }
                            }, Utils.randomDelayMs());
                        }
                    }).load();
                }
            }
        } else {
            dismiss();
            AppConfig loadConfig = ConfigStore.loadConfig();
            if (loadConfig.cy1 == 1) {
                showLoading();
                // The first flag is true here, unlike on the close path; the hour is added when
                // onFailed arrives, whatever loader it receives.
                new InterstitialAdLoader((Activity) this.context, true, true, new AdLoadListener() {
                    @Override
                    public void onFailed(InterstitialAdLoader interstitialAdLoader) {
                        dismissLoading();
                        AppConfig config = ConfigStore.loadConfig();
                        config.expiryTime += 3600000L;
                        ConfigStore.saveConfig(config);
                    }
                }).load();
                return;
            }
            dismissLoading();
            // Adds to the config loaded at click time; for example, 30 minutes left becomes 1 h 30
            // min.
            loadConfig.expiryTime += 3600000L;
            ConfigStore.saveConfig(loadConfig);
        }
    }
}
