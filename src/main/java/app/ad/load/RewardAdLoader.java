/*
 * Loads one rewarded ad and reports through AdLoadListener: onLoaded with null or this loader
 * after loading, and onCompleted when the reward callback fires during display. load() reports
 * null when the connection flag is off or no ad id is picked; otherwise it hands a
 * RewardAdListener to the ad library. show() records the cap state in the stored config, then
 * displays loadedAd with a RewardLoaderRef. Load results are posted on the handler no sooner than
 * two seconds after construction.
 */
package app.ad.load;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;

public class RewardAdLoader {

    /**
     * Set by RewardAdListener on success; show() displays nothing while it is null.
     */
    public c.e.b.b.a.c0.b_2 loadedAd;
    public Activity activity;
    public boolean ready;
    public long loadStartTime;
    /**
     * Bound to the constructing thread's looper, which must exist.
     */
    public final Handler handler;
    public c.e.b.b.a.f adRequest;
    public AdLoadListener listener;
    public boolean capEnabled;

    public RewardAdLoader(Activity activity,
                          boolean ready,
                          boolean capEnabled,
                          AdLoadListener listener) {
        c.e.b.b.a.f.a_2 builder = new c.e.b.b.a.f.a_2();
        this.adRequest = new c.e.b.b.a.f(builder);
        this.handler = new Handler();
        this.activity = activity;
        this.ready = ready;
        this.listener = listener;
        this.loadStartTime = System.currentTimeMillis();
        this.capEnabled = capEnabled;
    }

    public void load(int flag) {
        // A missing flag counts as offline.
        if (!activity.getSharedPreferences("Connection", Context.MODE_PRIVATE)
                .getBoolean("is_connected", false)) {
            this.notifyListener();
            return;
        }
        try {
            String adId = Utils.pickRandomAd("reward");
            // Null or empty ids report null without a request.
            if (TextUtils.isEmpty(adId)) {
                notifyListener();
                return;
            }
            // The result comes back through RewardAdListener; an exception here is only printed,
            // and the listener gets no result.
            c.e.b.b.a.c0.b_2.a(activity, adId,
                    adRequest, new RewardAdListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the cap on, the show is counted and rewardShownTime stamped before display. load()
     * checks no time cap.
     */
    public void show() {
        try {
            if (capEnabled)
                try {
                    AppConfig appConfig = ConfigStore.loadConfig();
                    appConfig.rewardShownTime = System.currentTimeMillis();
                    appConfig.dailyShows += 1;
                    ConfigStore.saveConfig(appConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (loadedAd != null) {
                loadedAd.b(activity, new RewardLoaderRef(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure path for load() and RewardAdListener.a(); it always reports null.
     */
    public final void notifyListener() {
        try {
            notifyLater(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notifies the listener no earlier than two seconds after this loader was created.
     */
    public final void notifyLater(RewardAdLoader target) {
        try {
            // Example: created at 0 ms and called at 1200 ms gives an 800 ms delay; called at 2500
            // ms it is clamped to 0.
            long diff = 2000L - (System.currentTimeMillis() - loadStartTime);
            if (diff < 0)
                diff = 0;
            handler.postDelayed(new LoadSucceededNotifier(this, target), diff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
