package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

/**
 * Runnable posted one second after the reconnect click — calls
 * {@code loadConfig(false, true)} again.
 */
public final class DelayedMainRefresh implements Runnable {
    /**
     * Kept so the delayed reload targets the same activity that posted it.
     */
    public final MainActivity activity;

    /**
     * The activity must outlive the one-second delay; the runnable holds it until it runs.
     */
    public DelayedMainRefresh(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The first argument is false here, while the start button passes true.
        activity.loadConfig(false, true);
    }
}
