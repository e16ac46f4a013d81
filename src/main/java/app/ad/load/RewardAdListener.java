/*
 * Receives the reward ad load result: a() reports null through notifyListener, and b() stores the
 * ad, reports the loader and shows the ad when ready is set.
 */
package app.ad.load;

import c.e.b.b.a.l;

public class RewardAdListener extends c.e.b.b.a.c0.c_2 {
    
    public final RewardAdLoader loader;

    public RewardAdListener(RewardAdLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void a(l error) {
        loader.notifyListener();
    }

    @Override
    public void b(c.e.b.b.a.c0.b_2 rewardedAd) {
        // Stored first so that the show() below has an ad to display.
        loader.loadedAd = rewardedAd;

        RewardAdLoader adLoader = loader;
        adLoader.notifyLater(adLoader);

        if (adLoader.ready) {
            adLoader.show();
        }
    }
}
