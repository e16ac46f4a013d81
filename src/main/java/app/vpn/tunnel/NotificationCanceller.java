/*
 * Removes all notifications the service's notification manager has posted, including the id 1
 * notification the other notifiers use.
 */
package app.vpn.tunnel;

import com.solvolio.ebnel.brow.vpn.S5VPNService;

public final class NotificationCanceller implements Runnable {
    public final S5VPNService service;

    public NotificationCanceller(S5VPNService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.notificationManager.cancelAll();
    }
}
