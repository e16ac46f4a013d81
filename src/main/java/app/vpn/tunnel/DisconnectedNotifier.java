package app.vpn.tunnel;

import android.app.Notification;
import android.content.Intent;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

/**
 * Runs once the VPN stops. It announces this by broadcast and replaces the connected
 * notification with the disconnected one.
 */
public final class DisconnectedNotifier implements Runnable {

    public final S5VPNService service;

    public DisconnectedNotifier(S5VPNService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            service.sendBroadcast(new Intent("vfobf"));
            service.notificationManager.cancelAll();
            Notification notification = service.buildNotification(
                    service.getString(R.string.noti_connect_end),
                    "",
                    true);
            // Uses id 1, the same id ForegroundNotifier uses.
            service.notificationManager.notify(1, notification);
        } catch (Exception e) {
            // Failures are only logged and never rethrown.
            e.printStackTrace();
        }
    }
}
