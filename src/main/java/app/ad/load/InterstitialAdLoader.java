/*
 * Loads one interstitial ad for an activity and reports the outcome to an AdLoadListener through
 * onFailed, posted on a Handler. load() stops early and reports null when the stored connection
 * flag is false, when the capped gap has not passed, or when no ad id is picked. Otherwise it
 * starts the request with an InterstitialLoadCallback, which stores loadedAd and reports this
 * loader. show() writes the cap state to the stored config and then displays loadedAd if there is
 * one.
 */
package app.ad.load;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

public class InterstitialAdLoader {

    /**
     * Set by InterstitialLoadCallback on success; show() displays nothing while it is null.
     */
    public c.e.b.b.a.y.a_2 loadedAd;
    /**
     * Time start load.
     */
    public long loadStartTime;
    public Activity activity;
    /**
     * True to show ad instantly when ad loaded.
     */
    public boolean ready;
    public c.e.b.b.a.f adRequest;
    public AdLoadListener listener;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread, which must
     * have one.
     */
    public final Handler handler;
    public boolean capEnabled;

    public InterstitialAdLoader(
            Activity activity, 
            boolean ready,
            boolean capEnabled,
            AdLoadListener listener) {
        c.e.b.b.a.f.a_2 builder = new c.e.b.b.a.f.a_2();
        this.adRequest = new c.e.b.b.a.f(builder);
        this.handler = new Handler();
        this.activity = activity;
        this.ready = ready;
        this.listener = listener;
        // The clock starts at construction, not at load(), so a load() called later shortens or
        // removes the delay in notifyLater.
        this.loadStartTime = System.currentTimeMillis();
        this.capEnabled = capEnabled;
    }

    public void load() {
        // A missing flag counts as not connected, so the listener gets null and no request is
        // made.
        if (!activity.getSharedPreferences("Connection", Context.MODE_PRIVATE)
                .getBoolean("is_connected", false)) {
            this.notifyLater(null);
            return;
        }
        try {
            AppConfig appConfig = ConfigStore.loadConfig();
            // Time cap: loading is skipped until gapTime seconds have passed since
            // interstitialShownTime, which show() stamps. For example, a show 30 s ago with gapTime
            // 60 is skipped.
            if (capEnabled) {
                // Integer division truncates, so 59.9 s counts as 59.
                long diffSeconds =
                        (System.currentTimeMillis() - appConfig.interstitialShownTime) / 1000;
                if (diffSeconds < appConfig.gapTime) {
                    this.notifyLater(null);
                    return;
                }
            }

            try {
                String adId = Utils.pickRandomAd("pop");
                // Null and empty ids both skip the request and report null.
                if (TextUtils.isEmpty(adId)) {
                    try {
                        notifyLater(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The result arrives later through InterstitialLoadCallback; an exception thrown
                // here is only printed, and no result is reported to the listener.
                c.e.b.b.a.y.a_2.a(activity, adId,
                        adRequest, new InterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the cap on, the click count and interstitialShownTime are recorded before the ad is
     * displayed, even when loadedAd is null.
     */
    public void show() {
        try {
            if (capEnabled)
                try {
                    AppConfig config = ConfigStore.loadConfig();
                    config.dailyClicks += 1;
                    config.interstitialShownTime = System.currentTimeMillis();
                    ConfigStore.saveConfig(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (loadedAd != null) {
                loadedAd.d(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener no earlier than two seconds after this loader was created.
     */
    public final void notifyLater(InterstitialAdLoader target) {
        try {
            // Example: created at 0 ms and called at 500 ms gives a 1500 ms delay; called at 3000
            // ms gives -1000, which is clamped to 0.
            long diff = 2000L - (System.currentTimeMillis() - loadStartTime);
            if (diff < 0)
                diff = 0;
            // LoadFailedNotifier calls onFailed both when target is null (failure or skip) and
            // when it is this loader (success).
            handler.postDelayed(new LoadFailedNotifier(this, target), diff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
