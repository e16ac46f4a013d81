/*
 * Passed to the rewarded ad's display call; when onRewarded fires, it calls the loader's listener
 * onCompleted with true, if a listener is set.
 */
package app.ad.load;

import c.e.b.b.a.c0.RewardListener;

public final class RewardLoaderRef implements RewardListener {
    public final RewardAdLoader loader;
    
    public RewardLoaderRef(RewardAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onRewarded() {
        if (loader.listener != null) {
            loader.listener.onCompleted(loader, true);
        }
    }
}
