package app.ad.load;

/**
 * Every callback defaults to a no-op, so subclasses override only what they use.
 */
public class AdLoadListener {
    /**
     * A reward ad load attempt has ended.
     *
     * @param loader reward ad loader, or null when loading failed
     */
    public void onLoaded(RewardAdLoader loader) {
    }

    public void onCompleted(RewardAdLoader loader, boolean result) {
    }

    /**
     * An interstitial ad load attempt has ended.
     *
     * @param loader interstitial ad loader, or null when loading failed or was skipped
     */
    public void onFailed(InterstitialAdLoader loader) {
    }
}
