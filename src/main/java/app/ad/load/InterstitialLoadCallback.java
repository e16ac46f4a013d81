/*
 * Carries the ad library's load result back to its InterstitialAdLoader: a() reports null, and b()
 * reports the loader, stores the ad and shows it when ready is set.
 */
package app.ad.load;

import c.e.b.b.a.l;

public class InterstitialLoadCallback extends c.e.b.b.a.y.b_2 {

    public final InterstitialAdLoader loader;

    public InterstitialLoadCallback(InterstitialAdLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void a(l error) {
        try {
            loader.notifyLater(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(c.e.b.b.a.y.a_2 interstitialAd) {
        String s = "ADMOB onAdLoaded>>>";
        s += interstitialAd;

        InterstitialAdLoader adLoader = loader;
        adLoader.notifyLater(adLoader);
        adLoader.loadedAd = interstitialAd;

        // With ready set at construction, the ad is displayed as soon as it loads.
        if (adLoader.ready) {
            adLoader.show();
        }
    }
}
