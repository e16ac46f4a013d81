package com.solvolio.ebnel.brow;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.solvolio.ebnel.brow.vpn.S5VPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import app.model.AppConfig;
import app.net.ConfigStore;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.StubServers;
import stub.TunDevice;

/**
 * Test helper: starts the stub servers, brings the tunnel up through the TUN stand-in, carries
 * packets and connections through it, and runs the main looper until a condition holds.
 */
public final class Stubs {
    /** The tunnel's address (10.8.0.2) and this machine's. */
    public static final int VPN = 0x0A080002, LOOPBACK = 0x7F000001;

    public static void start() {
        try {
            StubServers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the VPN service and hands its binder to the screens that bind it, as the system
     * does (Robolectric binds a null binder otherwise), with the user's VPN consent given.
     */
    public static S5VPNService vpnService() {
        ShadowVpnService.setPrepareResult(null);
        S5VPNService service = Robolectric.buildService(S5VPNService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, S5VPNService.class), service.onBind(new Intent()));
        return service;
    }

    /** Edits and saves the stored config. */
    public static AppConfig config(Consumer<AppConfig> edit) {
        AppConfig config = ConfigStore.loadConfig();
        edit.accept(config);
        ConfigStore.saveConfig(config);
        return config;
    }

    /**
     * Delivers the start intent to the service, as Android does, with the line's expiry two hours
     * ahead as a connect reply sets it, and waits until VpnEstablisher has the tunnel up; then
     * records is_connected, as the "uy" broadcast does on a screen.
     */
    public static void connected(S5VPNService service) {
        config(c -> c.expiryTime = System.currentTimeMillis() + 7200000L);
        deliver(service, new Intent("start"));
        RuntimeEnvironment.getApplication().getSharedPreferences("Connection", 0).edit()
                .putBoolean("is_connected", true).commit();
    }

    /** Hands an intent to the service as Android does; after "start", waits for the tunnel. */
    public static void deliver(S5VPNService service, Intent intent) {
        long up = tunnelsUp();
        service.onStartCommand(intent, 0, 1);
        if ("start".equals(intent.getAction())) {
            await(() -> tunnelsUp() > up && service.socketThread.localPort != 0);
        }
    }

    private static long tunnelsUp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "twexmn".equals(i.getAction())).count();
    }

    /** An IPv4 TCP segment from src:srcPort to dst:dstPort: a SYN, or data when payload has any. */
    public static byte[] tcp(int src, int dst, int srcPort, int dstPort, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(40 + payload.length);
        b.put((byte) 0x45).put((byte) 0).putShort((short) (40 + payload.length)).putInt(0)
                .put((byte) 64).put((byte) 6).putShort((short) 0).putInt(src).putInt(dst)
                .putShort((short) srcPort).putShort((short) dstPort).putLong(0)
                .put((byte) 0x50).put((byte) (payload.length == 0 ? 0x02 : 0x18)).putShort((short) 0xFFFF).putInt(0).put(payload);
        return b.array();
    }

    /** Writes packets into the tunnel on the device side and returns the next one it reads. */
    public static byte[] exchange(byte[]... packets) throws IOException {
        DatagramChannel device = TunDevice.device;
        for (byte[] packet : packets) device.write(ByteBuffer.wrap(packet));
        DatagramPacket back = new DatagramPacket(new byte[20000], 20000);
        device.socket().setSoTimeout(5000);
        device.socket().receive(back);
        return Arrays.copyOf(back.getData(), back.getLength());
    }

    /**
     * An app's connection to 127.0.0.1:port through the tunnel, as the kernel carries it: its SYN,
     * and its first data when given, go in on the device side and come back turned toward the
     * relay port; then the connection is handed to that port from the SYN's source port.
     */
    public static Socket appConnection(int port, byte[] firstData) throws IOException {
        Socket app = new Socket();
        app.bind(new InetSocketAddress("127.0.0.1", 0));
        byte[] syn = exchange(tcp(VPN, LOOPBACK, app.getLocalPort(), port, new byte[0]));
        if (firstData != null) exchange(tcp(VPN, LOOPBACK, app.getLocalPort(), port, firstData));
        app.connect(new InetSocketAddress("127.0.0.1", ByteBuffer.wrap(syn).getShort(22) & 0xFFFF));
        return app;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
