package com.solvolio.ebnel.brow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Parcel;

import app.net.ConfigStore;
import app.util.HttpRequests;
import app.vpn.tunnel.ServiceHolder;
import app.vpn.tunnel.SessionCache;
import app.vpn.tunnel.SocksProxy;
import app.vpn.tunnel.packet.IpHeader;

import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.TunDevice;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    /**
     * REMOTE is the destination of the tunnelled TCP tests; when no host name has been read, a
     * session's host is this address in dotted form.
     */
    static final int VPN = Stubs.VPN, REMOTE = 0x5DB8D822, LOOPBACK = Stubs.LOOPBACK;
    S5VPNService service;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // The SOCKS test reads these same credentials back through the stored config.
        Stubs.config(c -> { c.proxyAddress = "127.0.0.1"; c.ports = 1080; c.username = "user1"; c.password = "pass1"; });
        service = Robolectric.buildService(S5VPNService.class).create().get();
        // Leaves the tunnel up and the relay port known before each test body runs.
        Stubs.connected(service);
    }

    /**
     * Actions of all broadcasts sent so far, in the order they were sent.
     */
    private List<String> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void startBringsTheTunnelUpAndItStopsAtExpiryStopOrRevoke() throws Exception {
        // The tunnel must be set up with exactly these calls in this order: three addresses, IPv4
        // and IPv6 default routes, two DNS servers, and the service's own package plus a.b.c
        // excluded, so their traffic bypasses the tunnel.
        assertEquals(Arrays.asList("address 10.8.0.2/32", "address 10.1.10.1/32",
                "address fd00:1:fd00:1:fd00:1:fd00:1/128", "route 0.0.0.0/0", "route 0:0:0:0:0:0:0:0/0",
                "dns 8.8.8.8", "dns 8.8.4.4", "disallow " + service.getPackageName(), "disallow a.b.c"), TunDevice.asked);
        assertTrue(broadcasts().contains("twexmn"));
        // The start must have stamped connectTime within the last minute.
        assertTrue(System.currentTimeMillis() - ConfigStore.loadConfig().connectTime < 60000);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(service.relayThread.isAlive());
        // 2048 upload bytes must show as 2KB and zero download bytes as 0B in the notification
        // text.
        Stubs.config(c -> { c.uploadBytes = 2048; c.downloadBytes = 0; });
        // Calling the updater directly runs one tick without waiting for its schedule.
        service.trafficUpdater.run();
        assertTrue(broadcasts().contains("ky"));
        assertEquals("Up 2KB Down 0B", shadowOf(service).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An expiry of 0 lies in the past, so the next tick stops the service at once, and the
        // "vfobf" broadcast follows.
        Stubs.config(c -> c.expiryTime = 0);
        service.trafficUpdater.run();
        assertFalse(service.isRunning());
        Stubs.await(() -> broadcasts().contains("vfobf"));

        Stubs.connected(service);
        Stubs.deliver(service, new Intent("stop"));
        assertFalse(service.isRunning());
        Stubs.connected(service);
        // Code 16777215 is IBinder.LAST_CALL_TRANSACTION, which VpnService's binder handles as a
        // revoke; the service must stop on it too.
        service.onBind(new Intent()).transact(16777215, Parcel.obtain(), Parcel.obtain(), 0);
        assertFalse(service.isRunning());
    }

    /**
     * Sends one segment into the tunnel and returns the next packet the service writes back.
     */
    private static byte[] tcp(int src, int dst, short srcPort, short dstPort, byte[] payload) throws Exception {
        return Stubs.exchange(Stubs.tcp(src, dst, srcPort, dstPort, payload));
    }

    /**
     * One's-complement sum of len bytes taken as big-endian 16-bit words, starting from start; an
     * odd last byte is padded with zero and carries are folded back in, so 0x1FFFE becomes 0xFFFE
     * + 1 = 0xFFFF.
     */
    private static int ones(byte[] b, int from, int len, long start) {
        long sum = start;
        for (int i = 0; i < len; i += 2) sum += ((b[from + i] & 0xFF) << 8) | (i + 1 < len ? b[from + i + 1] & 0xFF : 0);
        while (sum >> 16 != 0) sum = (sum & 0xFFFF) + (sum >> 16);
        return (int) sum;
    }

    private static void assertChecksums(byte[] p) {
        // A valid IPv4 header, checksum field included, sums to 0xFFFF.
        assertEquals(0xFFFF, ones(p, 0, 20, 0));
        int len = p.length - 20;
        // The TCP or UDP checksum also covers a pseudo-header, summed first: the two addresses at
        // bytes 12 to 19, the protocol from byte 9, and the segment length, here the packet length
        // less the 20-byte IP header.
        assertEquals(0xFFFF, ones(p, 20, len, ones(p, 12, 8, (p[9] & 0xFF) + len)));
    }

    @Test
    public void tcpIsTurnedTowardTheRelayAndBack() throws Exception {
        short relay = service.socketThread.localPort;
        byte[] out = tcp(VPN, REMOTE, (short) 40000, (short) 443, new byte[0]);
        // A SYN has no payload, so it is only the 20-byte IP header plus the 20-byte TCP header.
        assertEquals(40, out.length);
        // Offset 22 is the destination port, now the relay's; the addresses are also swapped, so
        // the segment reaches the relay as if REMOTE had sent it.
        assertEquals(relay, HttpRequests.readShort(out, 22));
        assertEquals(REMOTE, new IpHeader(out, 0).sourceAddress());
        assertEquals(VPN, new IpHeader(out, 0).destAddress());
        assertChecksums(out);
        // The session is kept under the app's source port.
        assertEquals("93.184.216.34", SessionCache.sessions.get((short) 40000).host);

        // A reply leaving the relay port toward 40000 must get source port 443 back at offset 20,
        // so the app sees its own server answering.
        byte[] back = tcp(VPN, REMOTE, relay, (short) 40000, new byte[0]);
        assertEquals((short) 443, HttpRequests.readShort(back, 20));
        assertChecksums(back);
    }

    @Test
    public void hostIsReadFromTlsAndHttpAndAnEmptySecondSegmentIsDropped() throws Exception {
        byte[] name = "tls.example".getBytes();
        ByteBuffer hello = ByteBuffer.allocate(200);
        // A minimal ClientHello: record and handshake headers, a 32-byte random, an empty session
        // id, one cipher suite and one compression method, then a single server_name extension.
        // For the 11-byte name this gives 20 bytes of extensions, a 16-byte extension and a
        // 14-byte name list.
        hello.put(new byte[]{0x16, 3, 1, 0, 0, 1, 0, 0, 0, 3, 3}).put(new byte[32]).put((byte) 0)
                .putShort((short) 2).putShort((short) 0x1301).put((byte) 1).put((byte) 0)
                .putShort((short) (9 + name.length)).putShort((short) 0).putShort((short) (5 + name.length))
                .putShort((short) (3 + name.length)).put((byte) 0).putShort((short) name.length).put(name);
        // Keeps only the bytes actually written.
        byte[] helloBytes = java.util.Arrays.copyOf(hello.array(), hello.position());
        tcp(VPN, REMOTE, (short) 40001, (short) 443, new byte[0]);
        // The data segment comes back unchanged in size: 40 header bytes plus the hello.
        assertEquals(40 + helloBytes.length, tcp(VPN, REMOTE, (short) 40001, (short) 443, helloBytes).length);
        assertEquals("tls.example", SessionCache.sessions.get((short) 40001).host);

        tcp(VPN, REMOTE, (short) 40002, (short) 80, new byte[0]);
        // The port in the Host header is left out of the stored host.
        tcp(VPN, REMOTE, (short) 40002, (short) 80, "GET / HTTP/1.1\r\nHost: web.example:8080\r\n\r\n".getBytes());
        assertEquals("web.example", SessionCache.sessions.get((short) 40002).host);

        tcp(VPN, REMOTE, (short) 40003, (short) 80, new byte[0]);
        // An empty payload makes Stubs.tcp build a SYN, so a second empty SYN for 40003 goes in
        // just before 40004's. The first packet back is 40004's, so the repeat was dropped.
        byte[] next = Stubs.exchange(Stubs.tcp(VPN, REMOTE, 40003, 80, new byte[0]), Stubs.tcp(VPN, REMOTE, 40004, 80, new byte[0]));
        // Offset 20, the source port, stays the app's own on the way to the relay.
        assertEquals((short) 40004, HttpRequests.readShort(next, 20));
    }

    @Test
    public void dnsQueryIsRelayedWithANewIdAndTheReplyComesBack() throws Exception {
        // This socket receives what the service relays for LOOPBACK port 53.
        try (DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53))) {
            // A 20-byte IPv4 header and an 8-byte UDP header (28 bytes) come before the 17-byte
            // query; both checksum fields are left zero.
            byte[] b = new byte[28 + 17];
            byte[] query = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1};
            b[0] = 0x45;
            HttpRequests.writeShort(b, 2, (short) (28 + query.length));
            // Protocol 17 is UDP.
            b[9] = 17;
            HttpRequests.writeInt(b, 12, VPN);
            HttpRequests.writeInt(b, 16, LOOPBACK);
            HttpRequests.writeShort(b, 20, (short) 5353);
            HttpRequests.writeShort(b, 22, (short) 53);
            System.arraycopy(query, 0, b, 28, query.length);
            TunDevice.device.write(ByteBuffer.wrap(b));

            DatagramPacket got = new DatagramPacket(new byte[512], 512);
            dns.setSoTimeout(5000);
            dns.receive(got);
            assertEquals(query.length, got.getLength());
            // The relayed query keeps its length but not its ID, 0x1234.
            assertFalse(got.getData()[0] == 0x12 && got.getData()[1] == 0x34);
            // Setting the top bit of byte 2, the DNS QR flag, turns the query into a response; it
            // is sent back to the address it came from.
            got.getData()[2] = (byte) 0x81;
            dns.send(new DatagramPacket(got.getData(), got.getLength(), got.getSocketAddress()));

            // With no packets given, exchange only reads the next packet out of the tunnel.
            byte[] reply = Stubs.exchange();
            assertEquals(28 + query.length, reply.length);
            assertEquals(LOOPBACK, new IpHeader(reply, 0).sourceAddress());
            assertEquals(VPN, new IpHeader(reply, 0).destAddress());
            assertEquals((short) 53, HttpRequests.readShort(reply, 20));
            assertEquals((short) 5353, HttpRequests.readShort(reply, 22));
            // The original ID is restored, and addresses and ports are swapped back so the reply
            // answers port 5353 from port 53.
            assertEquals((short) 0x1234, HttpRequests.readShort(reply, 28));
            assertChecksums(reply);
        }
    }

    @Test
    public void socksHandshakeChecksTheLineCredentials() throws Exception {
        // The proxy is only a context here; handshake is static and takes it as its first
        // argument.
        SocksProxy proxy = new SocksProxy(service, 0, new ServiceHolder(service));
        try (SocketChannel ok = SocketChannel.open(new InetSocketAddress("127.0.0.1", 1080))) {
            // With user1/pass1 the stub at 1080 must accept both the authentication and the
            // CONNECT to localhost:1080.
            assertTrue(SocksProxy.handshake(proxy, ok, "localhost", "127.0.0.1", (short) 1080));
        }
        // handshake reads the password from the stored config at call time, so the same stub now
        // refuses.
        Stubs.config(c -> c.password = "wrong");
        try (SocketChannel refused = SocketChannel.open(new InetSocketAddress("127.0.0.1", 1080))) {
            assertFalse(SocksProxy.handshake(proxy, refused, "localhost", "127.0.0.1", (short) 1080));
        }
        // A proxy that takes the request and then closes the connection gives no success.
        try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = closing.accept()) {
                    // 5,2 picks username/password authentication and 1,0 reports it succeeded, so
                    // only the CONNECT reply is missing when the socket closes.
                    s.getOutputStream().write(new byte[]{5, 2, 1, 0});
                    // greeting 3, user1/wrong 13, CONNECT localhost:1080 16
                    new java.io.DataInputStream(s.getInputStream()).readFully(new byte[32]);
                } catch (Exception ignored) {
                }
            }).start();
            try (SocketChannel dead = SocketChannel.open(closing.getLocalSocketAddress())) {
                assertFalse(SocksProxy.handshake(proxy, dead, "localhost", "127.0.0.1", (short) 1080));
            }
        }
    }

    @Test
    public void relayCarriesBytesBothWaysThroughTheUpstreamProxyAndCountsThem() throws Exception {
        // Backlog 1 on an ephemeral loopback port; the server reads five bytes, writes them back
        // and closes.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    byte[] buf = new byte[5];
                    new java.io.DataInputStream(s.getInputStream()).readFully(buf);
                    s.getOutputStream().write(buf);
                } catch (Exception ignored) {
                }
            }).start();
            // The counters are reset so that the expected totals are exactly five bytes in each
            // direction.
            Stubs.config(c -> { c.uploadBytes = 0; c.downloadBytes = 0; });
            // No first data is sent, so "hello" travels over the relayed socket after the SYN.
            try (Socket client = Stubs.appConnection(echo.getLocalPort(), null)) {
                client.getOutputStream().write("hello".getBytes());
                byte[] back = new byte[5];
                new java.io.DataInputStream(client.getInputStream()).readFully(back);
                assertEquals("hello", new String(back));
                // The echo server's close reaches the app.
                client.setSoTimeout(5000);
                assertEquals(-1, client.getInputStream().read());
            }
            // A connection that no tunnelled SYN announced is closed, not left open.
            try (Socket stray = new Socket("127.0.0.1", service.socketThread.localPort & 0xFFFF)) {
                stray.setSoTimeout(5000);
                assertEquals(-1, stray.getInputStream().read());
            }
            // Counting can lag the transfer, so this polls until both directions show exactly the
            // five bytes of "hello".
            Stubs.await(() -> ConfigStore.loadConfig().downloadBytes == 5 && ConfigStore.loadConfig().uploadBytes == 5);
            assertTrue(broadcasts().contains("uy"));
        }
    }
}
