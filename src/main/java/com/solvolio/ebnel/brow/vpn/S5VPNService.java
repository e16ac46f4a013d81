/*
 * Runs a VPN that rewrites IP packets handed to forwardPacket. Outgoing TCP segments are
 * redirected to a local SocksProxy thread, and its replies are rewritten to appear to come from
 * the original server. DNS queries to UDP port 53 are re-sent through UdpRelay's socket.
 * SessionCache holds per-connection state keyed by the client's source port, including a host name
 * read from a TLS ClientHello or HTTP request. onStartCommand("start") sets up one shared packet
 * buffer and starts the proxy, relay and establisher threads, which stopVpn interrupts before
 * closing the tunnel; trafficUpdater reposts itself each second to broadcast traffic and stop at
 * expiry.
 */
package com.solvolio.ebnel.brow.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;
import app.vpn.tunnel.DisconnectedNotifier;
import app.vpn.tunnel.ForegroundNotifier;
import app.vpn.tunnel.NotificationCanceller;
import app.vpn.tunnel.ServiceHolder;
import app.vpn.tunnel.SessionCache;
import app.vpn.tunnel.SocksProxy;
import app.vpn.tunnel.UdpRelay;
import app.vpn.tunnel.VpnEstablisher;
import app.vpn.tunnel.datagram.UdpDatagram;
import app.vpn.tunnel.packet.IpHeader;
import app.vpn.tunnel.packet.TcpSegment;
import app.vpn.tunnel.packet.UdpSegment;

import app.util.HttpRequests;

import com.solvolio.ebnel.brow.R;
import com.solvolio.ebnel.brow.act.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class S5VPNService extends VpnService {

    /**
     * isRunning requires this to be non-null; stopVpn closes it and sets it back to null.
     */
    public ParcelFileDescriptor tunInterface = null;
    public SocksProxy socketThread;
    public UdpRelay relayThread;
    public Thread workerThread;

    /**
     * Created in a static initializer, so it binds to the looper of the thread that loads the
     * class. trafficUpdater, stopRunnable and the notifier tasks are all scheduled through it.
     */
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler();
    }

    /**
     * ipPacket, tcpPacket, udpPacket and dnsBuffer are views over the single packetBuffer, so each
     * packet is parsed in place and handling a new packet overwrites the previous one.
     */
    public IpHeader ipPacket;
    public TcpSegment tcpPacket;
    public UdpSegment udpPacket;
    public FileOutputStream tunOutput;
    public FileInputStream tunInput;
    /**
     * Tunnel address packed as a big-endian int, compared directly against IpHeader source and
     * destination addresses.
     */
    public int vpnAddress;

    public NotificationManager notificationManager;
    public ByteBuffer dnsBuffer;
    public byte[] packetBuffer;


    /**
     * Counter values seen on the previous trafficUpdater run. Both start at 0, so the first
     * reported rate equals the whole stored totals.
     */
    public long lastUploadBytes = 0;
    public long lastDownloadBytes = 0;

    public Runnable trafficUpdater = new Runnable() {
        @Override
        public void run() {
            try {

                AppConfig config = ConfigStore.loadConfig();

                long now = System.currentTimeMillis();
                long timeLeft = config.expiryTime - now;
                // Example: an upload total of 5000 now and 3000 on the last run reports 2000 bytes
                // for the last second, since runs are posted 1000 ms apart.
                long uploadForSingleSec = config.uploadBytes - lastUploadBytes;
                long downloadForSingleSec = config.downloadBytes - lastDownloadBytes;

                lastUploadBytes = config.uploadBytes;
                lastDownloadBytes = config.downloadBytes;

                Intent intent = new Intent("ky");
                intent.putExtra("dneus", uploadForSingleSec);
                intent.putExtra("iwsofza", downloadForSingleSec);
                sendBroadcast(intent);

                String title = getString(R.string.noti_connected_title, Utils.formatDuration(timeLeft));
                String content = getString(R.string.noti_connected_content, Utils.formatBytes(uploadForSingleSec), Utils.formatBytes(downloadForSingleSec));
                try {
                    startForeground(1, buildNotification(title, content, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // stopVpn also removes trafficUpdater callbacks, so not reposting here ends the
                // loop. While the VPN is not running, an expired time keeps polling every second.
                if (timeLeft <= 0 && isRunning()) {
                    stopVpn();

                } else {
                    mainHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final Runnable stopRunnable = new DisconnectedNotifier(this);

    /**
     * On Android O and later the channel is registered on every call, using the app name as both
     * id and label. The same name is passed to the builder so the notification lands on that
     * channel. The content intent reopens MainActivity, and request code 1 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent across updates.
     */
    public final Notification buildNotification(String title, String content, boolean autoCancel) {
        String name = getString(R.string.app_name);
        long[] vibrate = {100, 200, 100};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(true);
            channel.enableLights(false);
            channel.setVibrationPattern(vibrate);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, name);
        builder.setSmallIcon(R.drawable.ic_notif);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setAutoCancel(autoCancel);
        builder.setVibrate(vibrate);
        builder.setDefaults(8);
        builder.setOnlyAlertOnce(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder.build();
    }

    /**
     * Dispatches on the IP protocol number (6 for TCP, 17 for UDP) and rewrites the packet inside
     * ipHeader.buffer before writing size bytes back to the tunnel. Packets of other protocols,
     * and packets whose source is not vpnAddress, are not written anywhere.
     */
    public void forwardPacket(IpHeader ipHeader, int size) throws IOException {
        TcpSegment tcp;
        SessionCache.CacheEntry entry = null;
        switch (ipHeader.protocol()) {
            case 6: // TCP
                tcp = tcpPacket;
                // The TCP header follows the IP header at its actual length, which exceeds 20
                // bytes when IP options are present.
                tcp.offset = ipHeader.headerLength();
                if (ipHeader.sourceAddress() == vpnAddress) {
                    if (tcp.sourcePort() == socketThread.localPort) {
                        // reply from the local proxy: send it back as coming from the original server
                        entry = SessionCache.touch(tcp.destPort());
                        if (entry != null) {
                            ipHeader.setSourceAddress(ipHeader.destAddress());
                            HttpRequests.writeShort(tcp.buffer, tcp.offset + 0, entry.port);
                            ipHeader.setDestAddress(vpnAddress);

                            // Checksums must be recomputed after the address and port rewrites, or
                            // the receiving stack would discard the segment.
                            HttpRequests.computeChecksum(ipHeader, tcp);
                            tunOutput.write(ipHeader.buffer, 0, size);

                        }


                    } else {
                        short sourcePort = tcp.sourcePort();
                        entry = SessionCache.touch(sourcePort);
                        // A new entry is made when the port is unseen, or when it now points at a
                        // different server address or port; the new entry replaces the old mapping
                        // under the same key.
                        if (entry == null || entry.remoteAddress != ipHeader.destAddress() || entry.port != tcp.destPort()) {
                            int remoteAddress = ipHeader.destAddress();
                            short remotePort = tcp.destPort();
                            SparseArray<SessionCache.CacheEntry> sessions = SessionCache.sessions;
                            // Idle entries are pruned only when more than 60 sessions exist. Any
                            // entry untouched for more than 60 s (60,000,000,000 ns) is removed,
                            // iterating backwards so removeAt does not shift indices not yet
                            // visited.
                            if (sessions.size() > 60) {
                                long now = System.nanoTime();
                                int i = sessions.size();
                                while (--i >= 0) {
                                    if (now - SessionCache.sessions.valueAt(i).lastAccess > 60000000000L) {
                                        SessionCache.sessions.removeAt(i);
                                    }
                                }
                            }
                            entry = new SessionCache.CacheEntry();
                            entry.lastAccess = System.nanoTime();
                            entry.remoteAddress = remoteAddress;
                            entry.port = remotePort;
                            // A new entry always starts with the dotted remote address as its
                            // host, which is replaced later if a name is read from the payload.
                            if (entry.host == null) {
                                entry.host = HttpRequests.ipToString(remoteAddress);
                            }
                            SessionCache.sessions.put(sourcePort, entry);
                        }
                        entry.lastAccess = System.nanoTime();
                        entry.segmentCount++;
                        int payloadSize = (ipHeader.totalLength() - ipHeader.headerLength());
                        // The data offset is the high nibble of TCP header byte 12, counted in
                        // 32-bit words: 0x50 gives 5, so 20 header bytes. Example: a totalLength
                        // of 100 with a 20-byte IP header leaves 80, and subtracting a 20-byte TCP
                        // header gives a 60-byte payload.
                        int headerLength = (tcp.buffer[tcp.offset + 12] & 0xFF) >> 4;
                        payloadSize -= headerLength * 4;
                        // segmentCount counts the outgoing segments of this session. The second one is
                        // dropped when it carries no payload.
                        boolean emptySecondSegment = entry.segmentCount == 2 && payloadSize == 0;
                        if (emptySecondSegment) return;

                        // forwardedBytes sums the payload bytes already forwarded, so only the first segment
                        // with payload is inspected for a host. If that segment has 10 bytes or
                        // fewer, no host is read for the session.
                        if (entry.forwardedBytes == 0) {
                            if (payloadSize > 10) {
                                String host = null;

                                try {
                                    int dataOffset = tcp.offset + headerLength * 4;
                                    byte protocol = tcp.buffer[dataOffset];

                                    // 0x16 is the TLS handshake record type.
                                    if (protocol == 0x16) {
                                        // TLS ClientHello: read the server name extension
                                        int offset = dataOffset + payloadSize;

                                        if(payloadSize > 43) {


                                            if (tcp.buffer[dataOffset] == 0x16) {
                                                // Offset 43 skips the 5-byte record header, the
                                                // 4-byte handshake header, the 2-byte version and
                                                // the 32-byte random, landing on the session id
                                                // length byte.
                                                int sessionIdLength_offset = dataOffset + 43;
                                                if (sessionIdLength_offset + 1 <= offset) {
                                                    int sessionIdLength = tcp.buffer[sessionIdLength_offset] & 0xFF;

                                                    int cipherSuites_length_offset = sessionIdLength_offset + 1 + sessionIdLength;

                                                    if (cipherSuites_length_offset + 2 <= offset) {

                                                        int cipherSuitesLength = HttpRequests.readShort(tcp.buffer, cipherSuites_length_offset) & 0xFFFF;

                                                        int compression_methods_offset = cipherSuites_length_offset + 2 + cipherSuitesLength;
                                                        if (compression_methods_offset + 1 <= offset) {

                                                            int compressionMethodsLength = tcp.buffer[compression_methods_offset] & 0xFF;

                                                            int cur = compression_methods_offset + 1 + compressionMethodsLength;

                                                            // When cur equals the payload end, the ClientHello
                                                            // carries no extensions and so has no server name.
                                                            if(cur != offset) {

                                                                if(cur + 2 <= offset) {

                                                                    int extensionsLength = HttpRequests.readShort(tcp.buffer, cur) & 0xFFFF;

                                                                    cur += 2;
                                                                    if (cur + extensionsLength <= offset) {

                                                                        while (cur + 4 <= offset) {

                                                                            int type1 = tcp.buffer[cur++] & 0xFF;

                                                                            int type2 = tcp.buffer[cur++] & 0xFF;

                                                                            int len = HttpRequests.readShort(tcp.buffer, cur) & 0xFFFF;

                                                                            cur += 2;
                                                                            // Extension type 0 is server_name. The 5 skipped
                                                                            // bytes are the 2-byte list length, the 1-byte name
                                                                            // type and the 2-byte name length. For an
                                                                            // 11-character name the extension length is 16, and
                                                                            // 16 - 5 = 11 bytes are read as the host.
                                                                            if (type1 == 0 && type2 == 0 && len > 5) {


                                                                                cur += 5;
                                                                                len -= 5;
                                                                                if (cur + len > offset) {
                                                                                    break; // name runs past the payload
                                                                                }
                                                                                // The name bytes are decoded with the platform
                                                                                // default charset.
                                                                                host = new String(tcp.buffer, cur, len);
                                                                                break;
                                                                            } else {
                                                                                cur += len;
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }


                                    }else if (protocol == 'G' || protocol == 'P' || protocol == 'O'
                                            || protocol == 'H' || protocol == 'C' || protocol == 'D'
                                            || protocol == 'T') {
                                        // first letter of an HTTP request method
                                        host = HttpRequests.readHttpHost(tcp.buffer, dataOffset, payloadSize);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A failed or unmatched parse leaves host null, so the entry keeps
                                // its previous host.
                                if (host != null) entry.host = host;
                            }
                        }

                        // redirect the outgoing segment to the local proxy
                        ipHeader.setSourceAddress(ipHeader.destAddress());
                        // Moving the old destination into the source address, and pointing the
                        // packet at vpnAddress and the proxy's port, makes the proxy see a
                        // connection that appears to come from the remote server. The client's
                        // source port is kept, which is how replies find the session again.
                        ipHeader.setDestAddress(vpnAddress);
                        HttpRequests.writeShort(tcp.buffer, tcp.offset + 2, socketThread.localPort);
                        HttpRequests.computeChecksum(ipHeader, tcp);
                        tunOutput.write(ipHeader.buffer, 0, size);
                        // Any forwarded payload makes forwardedBytes nonzero, which stops later host
                        // inspection.
                        entry.forwardedBytes += payloadSize;
                    }
                }
                break;
            case 17: // UDP
                UdpSegment udp = udpPacket;
                // The UDP header also follows the IP header at its actual length.
                udp.offset = ipHeader.headerLength();
                if (ipHeader.sourceAddress() == vpnAddress) {
                    if (udp.destPort() == 53) {
                        // DNS queries are relayed through a protected socket
                        dnsBuffer.clear();
                        // The limit is the UDP payload length. Example: a totalLength of 60 minus
                        // 20 IP bytes and 8 UDP bytes leaves 32 bytes of query.
                        dnsBuffer.limit(ipHeader.totalLength() - ipHeader.headerLength() - 8);

                        UdpDatagram dns = UdpDatagram.parse(dnsBuffer);
                        // Queries that parse to null, or that have a non-positive destination
                        // port, are ignored.
                        if (dns != null && dns.header.destPort > 0) {
                            UdpRelay relay = relayThread;

                            // The NAT entry records where the answer must return to. Its destPort
                            // is read from the first two bytes of the UDP header, which hold the
                            // client's source port.
                            UdpRelay.NatEntry nat = relay.new NatEntry();
                            nat.sourcePort = dns.header.sourcePort;
                            nat.lastActive = System.nanoTime();

                            nat.sourceAddress = ipHeader.sourceAddress();
                            nat.destPort = HttpRequests.readShort(udp.buffer, udp.offset + 0);
                            nat.destAddress = ipHeader.destAddress();
                            nat.originalPort = udp.destPort();

                            // The query's transaction id is replaced by a fresh counter value, and
                            // the entry is keyed by that counter, so answers are matched by id.
                            // The written id is a short and wraps after 65,536 queries.
                            short newId = ++relay.identification;
                            HttpRequests.writeShort(dns.header.buffer, dns.header.offset + 0, newId);
                            // Pruning and insertion happen under the map's lock. Entries idle for
                            // more than 10 s (10,000,000,000 ns) are dropped on every query before
                            // the new one is added.
                            synchronized (relay.entries) {
                                long now = System.nanoTime();


                                int i = relay.entries.size();
                                while (--i >= 0) {
                                    if ((now - relay.entries.valueAt(i).lastActive) > 10000000000L) {
                                        relay.entries.removeAt(i);
                                    }
                                }

                                relay.entries.put(relay.identification, nat);
                            }


                            byte[] addressBytes = new byte[4];
                            // The target is the DNS server and port the client originally
                            // addressed, rebuilt from the stored int address.
                            HttpRequests.writeInt(addressBytes, 0, nat.destAddress);

                            InetAddress address = null;
                            try {
                                address = Inet4Address.getByAddress(addressBytes);
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }

                            InetSocketAddress socket = new InetSocketAddress(address, nat.originalPort);

                            // The query bytes start after the 8-byte UDP header and span
                            // dns.payloadLength bytes.
                            DatagramPacket packet = new DatagramPacket(udp.buffer, udp.offset + 8, dns.payloadLength);

                            packet.setSocketAddress(socket);

                            try {
                                // Protecting the socket keeps the relayed query out of the tunnel,
                                // so it is not captured again. A send failure is logged and the
                                // query is dropped.
                                relay.service.protect(relay.socket);
                                relay.socket.send(packet);
                            } catch (IOException e) {
                                e.printStackTrace();

                            }


                        }
                    }

                }
            default:
                break;

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart, and nothing is started in that case.
        if (null == intent) return START_STICKY;
        if ("start".equals(intent.getAction())) {
            try {
                // Repeated start commands do nothing while the VPN is running.
                if (!isRunning()) {


                    mainHandler.post(new ForegroundNotifier(this));

                    String vpnAddress = "10.8.0.2";
                    String[] addressParts = vpnAddress.split("\\.");
                    this.vpnAddress = ((Integer.parseInt(addressParts[0]) << 24) |
                            (Integer.parseInt(addressParts[1]) << 16) |
                            (Integer.parseInt(addressParts[2]) << 8) | Integer
                            .parseInt(addressParts[3]));

                    // One 20000-byte buffer backs every packet view. The TCP and UDP views start
                    // at 20, but forwardPacket resets their offset to each packet's IP header
                    // length.
                    byte[] buffer = new byte[20000];
                    packetBuffer = buffer;
                    ipPacket = new IpHeader(buffer, 0);
                    tcpPacket = new TcpSegment(buffer, 20);
                    udpPacket = new UdpSegment(buffer, 20);
                    dnsBuffer = ByteBuffer.wrap(buffer);
                    // The DNS slice starts at byte 28, right after a 20-byte IP header and an
                    // 8-byte UDP header.
                    dnsBuffer.position(28);
                    dnsBuffer = dnsBuffer.slice();
                    // The proxy and relay are created before workerThread starts, because
                    // forwardPacket reads socketThread.localPort and relayThread.
                    socketThread = new SocksProxy(this, 0, new ServiceHolder(this));
                    socketThread.start();
                    relayThread = new UdpRelay(this);
                    relayThread.start();
                    workerThread = new Thread(new VpnEstablisher(this));
                    workerThread.start();

                }
            } catch (Exception e) {
                e.printStackTrace();

                // A startup failure posts NotificationCanceller on the main handler.
                mainHandler.post(new NotificationCanceller(this));
            }
        }
        // A "stop" command calls stopVpn, which returns at once if the VPN is not running.
        if ("stop".equals(intent.getAction())) {
            stopVpn();
        }
        return START_STICKY;
    }

    public boolean isRunning() {
        // The VPN counts as running only with an open tunnel and a worker that has not been
        // interrupted. stopVpn nulls workerThread, so this turns false right away.
        return tunInterface != null && workerThread != null && !workerThread.isInterrupted();
    }

    public void stopVpn() {
        if (!isRunning()) return;
        // Removing the callback before posting keeps at most one stopRunnable queued.
        mainHandler.removeCallbacks(stopRunnable);
        mainHandler.post(stopRunnable);

        try {
            if (workerThread != null) {
                // Each thread is interrupted and its field cleared, so isRunning turns false and a
                // later start creates new threads.
                workerThread.interrupt();
                workerThread = null;
            }
            if (socketThread != null) {
                socketThread.interrupt();
                socketThread = null;
            }

            if (relayThread != null) {
                relayThread.interrupt();
                relayThread = null;
            }

            if (tunInterface != null) {

                tunInterface.close();
                tunInterface = null;
            }

            // The traffic loop is cancelled afterwards in its own try block, so a failure here
            // cannot skip that step.
            stopForeground(true);
            stopSelf();

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            mainHandler.removeCallbacks(trafficUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new RevokeBinder, which gives callers access to this service.
        return new RevokeBinder();
    }

    public class RevokeBinder extends Binder {

        public S5VPNService getService() {
            return S5VPNService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // this transaction code revokes the VPN
            if (code == IBinder.LAST_CALL_TRANSACTION) {

                // onRevoke stops the VPN, and the transaction reports itself handled without
                // writing a reply.
                onRevoke();
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched before any notification is built, because buildNotification registers its
        // channel through this manager.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onRevoke() {
        // A revoke from the system or through the binder stops the VPN before the superclass
        // handles it.
        stopVpn();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        // Destroying the service also calls stopVpn, which does nothing when the VPN is already
        // stopped.
        stopVpn();
        super.onDestroy();
    }
}
