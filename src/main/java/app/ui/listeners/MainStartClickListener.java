package app.ui.listeners;

import android.view.View;

import com.solvolio.ebnel.brow.AllApplication;
import com.solvolio.ebnel.brow.act.MainActivity;

/**
 * Start/Stop toggle clicked on the Main screen.
 *
 * <ul>
 *   <li>If the VPN is connected: when the application flag is set, call
 *       {@code showAdThenDialog()}; otherwise stop the VPN.</li>
 *   <li>If the VPN is not connected: load the config.</li>
 * </ul>
 */
public final class MainStartClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainStartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same button both starts and stops, chosen by the current connection state.
        if (activity.isVpnConnected()) {
            // With the flag set, showAdThenDialog runs instead of stopVpn, so this click does not
            // stop the VPN.
            if (AllApplication.isShowAdBeforeStart()) {
                activity.showAdThenDialog();
            } else {
                activity.stopVpn();
            }
        } else {
            // The first argument is true here, unlike the delayed reload which passes false.
            activity.loadConfig(true, true);
        }
    }
}
