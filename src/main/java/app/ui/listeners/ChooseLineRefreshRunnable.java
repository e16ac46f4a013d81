package app.ui.listeners;

import com.solvolio.ebnel.brow.act.ChooseLineActivity;

/** Stops the swipe-refresh indicator of the Choose Line screen. */
public final class ChooseLineRefreshRunnable implements Runnable {
    public final ChooseLineActivity activity;

    public ChooseLineRefreshRunnable(ChooseLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops only the spinner; the list contents are not touched here.
        activity.swipeRefresh.setRefreshing(false);
    }
}
