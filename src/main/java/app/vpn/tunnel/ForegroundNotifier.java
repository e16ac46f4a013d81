/*
 * Puts the VPN service in the foreground with its connecting-text notification; the final false
 * given to buildNotification here is the flag DisconnectedNotifier passes as true.
 */
package app.vpn.tunnel;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

public final class ForegroundNotifier implements Runnable {
    public final S5VPNService service;

    public ForegroundNotifier(S5VPNService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        String text = service.getString(R.string.noti_connect_ing);
        try {
            // Uses notification id 1, which DisconnectedNotifier later reuses. Failures are only
            // logged.
            service.startForeground(1, service.buildNotification(text, "", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
