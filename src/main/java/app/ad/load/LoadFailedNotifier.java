/*
 * Runnable posted by InterstitialAdLoader.notifyLater. It passes target, which is null or the
 * loader, to the listener's onFailed, and does nothing when no listener is set.
 */
package app.ad.load;

public final class LoadFailedNotifier implements Runnable {
    public final InterstitialAdLoader loader;
    public final InterstitialAdLoader target;

    public LoadFailedNotifier(InterstitialAdLoader loader, InterstitialAdLoader target) {
        this.loader = loader;
        this.target = target;
    }

    @Override
    public final void run() {
        AdLoadListener l = loader.listener;
        if (l != null)
            l.onFailed(target);
    }
}
