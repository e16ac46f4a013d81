/*
 * Runnable posted by RewardAdLoader.notifyLater. It passes target, null on failure, to the
 * listener's onLoaded, and does nothing when listener is null.
 */
package app.ad.load;

public final class LoadSucceededNotifier implements Runnable {
    public final RewardAdLoader loader;
    public final RewardAdLoader target;

    public LoadSucceededNotifier(RewardAdLoader loader, RewardAdLoader target) {
        this.loader = loader;
        this.target = target;
    }

    @Override
    public final void run() {
        AdLoadListener l = loader.listener;
        if (l != null)
            l.onLoaded(target);
    }
}
