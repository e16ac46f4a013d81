/*
 * Wraps one S5VPNService reference; SocksProxy sessions send their connected broadcast through it.
 */
package app.vpn.tunnel;

import com.solvolio.ebnel.brow.vpn.S5VPNService;

public final class ServiceHolder {
    public final S5VPNService service;

    public ServiceHolder(S5VPNService service) {
        this.service = service;
    }
}
