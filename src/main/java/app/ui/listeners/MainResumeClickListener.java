package app.ui.listeners;

import android.view.View;

import com.solvolio.ebnel.brow.act.MainActivity;

/**
 * Clears the skip-next-resume flag, shows the progress dialog, stops the
 * VPN and reloads the config one second later.
 */
public final class MainResumeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainResumeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cleared before the stop, so the next resume is not skipped.
        MainActivity.skipNextResume = false;
        activity.showDialog();
        // The reload is posted rather than called directly, so it runs 1000 ms after the stop
        // instead of in the same click.
        activity.stopVpn();
        activity.handler.postDelayed(new DelayedMainRefresh(activity), 1000);
    }
}
