package app.ui.listeners;

import com.solvolio.ebnel.brow.act.MainActivity;

/**
 * Runs on the UI thread after a successful status response.
 */
public class MainInitRunnable implements Runnable {
    public final MainActivity activity;

    public MainInitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // skipNextResume suppresses only updateUi. showAdThenDialog always runs.
        if (!MainActivity.skipNextResume) activity.updateUi();
        activity.showAdThenDialog();
    }
}
