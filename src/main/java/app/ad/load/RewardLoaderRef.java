package app.ad.load;

/**
 * Wraps a reward loader and is handed to loadedAd.b when the ad is shown.
 */
public final class RewardLoaderRef {
    public final RewardAdLoader loader;
    
    public RewardLoaderRef(RewardAdLoader loader) {
        this.loader = loader;
    }
}
