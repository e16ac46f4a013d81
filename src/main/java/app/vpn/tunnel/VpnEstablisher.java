/*
 * Builds and establishes the VPN interface, routing all IPv4 and IPv6 traffic through it, then
 * opens input and output streams on its file descriptor. After announcing the connection by
 * broadcast, it records connectTime and schedules the traffic updater, then loops reading packets
 * from the interface and handing each to the service's forwardPacket. The loop ends on end of
 * stream, an interrupt of workerThread, or an interrupt of relayThread or socketThread; the
 * streams are closed and stopVpn runs. If establishing fails, stopVpn runs at once.
 */
package app.vpn.tunnel;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.model.AppConfig;
import app.net.ConfigStore;
import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class VpnEstablisher implements Runnable {
    public final S5VPNService service;

    public VpnEstablisher(S5VPNService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            VpnService.Builder builder = service.new Builder();
            builder.setSession(service.getString(R.string.app_name));
            // The MTU sets the largest packet read from the interface; a read into packetBuffer
            // must fit it.
            builder.setMtu(20000);
            builder.addAddress("10.8.0.2", 32);
            builder.addAddress("10.1.10.1", 32);
            builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);
            // Prefix length 0 for both families sends every destination through the tunnel.
            builder.addRoute("0.0.0.0", 0);
            builder.addRoute("0:0:0:0:0:0:0:0", 0);
            ArrayList<String> dnsServers = new ArrayList<>();
            dnsServers.add("8.8.8.8");
            dnsServers.add("8.8.4.4");
            for (String dnsServer : dnsServers) {
                builder.addDnsServer(dnsServer);
            }
            // With proxySelf 0 this app's own traffic stays off the VPN; any other value tunnels
            // it too.
            if (ConfigStore.loadConfig().proxySelf == 0) {
                builder.addDisallowedApplication(service.getPackageName());
            }
            builder.addDisallowedApplication("a.b.c");
            // establish() returns null when the VPN has not been prepared, which skips straight to
            // stopVpn.
            service.tunInterface = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ParcelFileDescriptor tunInterface = service.tunInterface;
        if (tunInterface != null) {
            service.tunInput = new FileInputStream(tunInterface.getFileDescriptor());
            service.tunOutput = new FileOutputStream(service.tunInterface.getFileDescriptor());
            service.sendBroadcast(new Intent("twexmn"));
            AppConfig config = ConfigStore.loadConfig();
            config.connectTime = System.currentTimeMillis();
            ConfigStore.saveConfig(config);
            // Removing any pending callback first keeps the traffic updater from running twice.
            S5VPNService.mainHandler.removeCallbacks(service.trafficUpdater);
            S5VPNService.mainHandler.postDelayed(service.trafficUpdater, 1000L);
            try {
                try {
                    // Read packets from the TUN interface and forward them until it closes or the worker stops.
                    int length = 0;
                    // A -1 length means the interface stream ended and ends the outer loop.
                    while (length != -1 && !service.workerThread.isInterrupted()) {
                        while (true) {
                            length = service.tunInput.read(service.packetBuffer);
                            // A zero or negative read, or an interrupted worker, falls through to
                            // a 20 ms sleep and a recheck of the outer condition.
                            if (length > 0 && !service.workerThread.isInterrupted()) {
                                if (service.relayThread.isInterrupted() || service.socketThread.isInterrupted()) {
                                    service.tunInput.close();
                                    // Stopping either server thread closes the input and throws,
                                    // so the catch below calls stopVpn.
                                    throw new Exception("Server stopped.");
                                }
                                service.forwardPacket(service.ipPacket, length);
                                continue;
                            }
                            Thread.sleep(20L);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // stopVpn runs here and again at the end, so on this path it is called twice.
                    service.stopVpn();
                }
            } catch (Throwable th) {
                // Reached only for a Throwable the inner catch does not take, such as an Error or
                // one thrown by stopVpn; the streams are closed and stopVpn runs before
                // rethrowing.
                try {
                    FileInputStream input = service.tunInput;
                    if (input != null) {
                        input.close();
                    }
                    FileOutputStream output = service.tunOutput;
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                service.stopVpn();
                throw th;
            }
            // Normal exit and a caught Exception both close the streams here before the final
            // stopVpn.
            try {
                FileInputStream input = service.tunInput;
                if (input != null) {
                    input.close();
                }
                FileOutputStream output = service.tunOutput;
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        service.stopVpn();
    }
}
