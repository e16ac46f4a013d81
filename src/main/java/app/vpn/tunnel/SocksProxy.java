/*
 * Runs a local TCP listener whose accepted connections each become a ClientSession, run on the
 * shared executor. A session looks up the original destination in SessionCache by the client's
 * source port, opens a protected connection to the configured SOCKS5 proxy, and runs handshake for
 * greeting, username/password login and a CONNECT to that destination. On success it submits two
 * pumps that copy bytes in opposite directions and share the session's channels; when either pump
 * ends it closes both channels, which makes isClosed() true for the other.
 */
package app.vpn.tunnel;

import android.content.Intent;

import app.ThreadPools;
import app.model.AppConfig;
import app.net.ConfigStore;
import app.net.Utils;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Objects;

public class SocksProxy extends Thread {
    /**
     * Stored as a short, so ports above 32767 read back negative; run overwrites it with the port
     * actually bound.
     */
    public short localPort;
    public S5VPNService service;
    public final ServiceHolder serviceHolder;

    public class ClientSession extends Thread {

        public SocketChannel clientChannel;
        public SocketChannel remoteChannel;
        public final Runnable uplinkPump;
        public final Runnable downlinkPump;

        public ClientSession(SocketChannel clientChannel) {
            uplinkPump = new ClientToRemotePump(this);
            downlinkPump = new RemoteToClientPump(this);
            this.clientChannel = clientChannel;
        }

        @Override
        public void run() {
            // The source port is narrowed to short before lookup, so port 40000 is looked up under
            // key -25536.
            try {
                // The client's source port finds the original destination. With no entry, the
                // session ends without connecting and closes the client.
                SessionCache.CacheEntry entry = SessionCache.touch((short) clientChannel.socket().getPort());
                if (entry == null) {
                    close();
                    return;
                }
                InetSocketAddress inetSocketAddress =
                        (InetSocketAddress) clientChannel.socket().getRemoteSocketAddress();
                AppConfig config = ConfigStore.loadConfig();
                remoteChannel = SocketChannel.open();
                // protect() keeps this socket outside the VPN, so the proxy connection is not
                // routed back into the tunnel.
                service.protect(remoteChannel.socket());
                remoteChannel.connect(new InetSocketAddress(config.proxyAddress, config.ports));

                // Host and port come from the cache entry; the client's own address is passed
                // alongside them.
                if (!handshake(
                        SocksProxy.this,
                        remoteChannel,
                        entry.host,
                        inetSocketAddress.getAddress().getHostAddress(),
                        entry.port)) {
                    // Sends a failed handshake into the catch below so both ends get closed.
                    throw new Exception("");
                }
                // The broadcast is sent only once the proxy has accepted the CONNECT.
                serviceHolder.service.sendBroadcast(new Intent("uy"));
                // The two pumps run at the same time; each one closes the whole session when it
                // stops.
                ThreadPools.executor.submit(uplinkPump);
                ThreadPools.executor.submit(downlinkPump);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed connect or handshake closes both ends.
                close();
            }
        }

        /** Closes both channels, so that each peer sees the session end. */
        public final void close() {
            try {
                clientChannel.close();
                if (remoteChannel != null) remoteChannel.close();
            } catch (Exception ignored) {
            }
        }

        /**
         * True once either channel is missing, not connected, or shut down in either direction, so
         * a half-closed connection ends both pumps.
         */
        public final boolean isClosed() {
            return remoteChannel == null
                    || !remoteChannel.isConnected()
                    || remoteChannel.socket().isInputShutdown()
                    || remoteChannel.socket().isOutputShutdown()
                    || clientChannel == null
                    || !clientChannel.isConnected()
                    || clientChannel.socket().isInputShutdown()
                    || clientChannel.socket().isOutputShutdown();
        }
    }

    public SocksProxy(S5VPNService service, int port, ServiceHolder serviceHolder) {
        this.service = service;
        localPort = (short) port;
        this.serviceHolder = serviceHolder;
    }

    @Override
    public void run() {
        // Closed on any way out of the loop, so the port is released.
        try (ServerSocketChannel open = ServerSocketChannel.open()) {
            // Binding to port 0 picks a free port, which is read back into localPort below.
            open.socket().bind(new InetSocketAddress(localPort));
            localPort =
                    (short) ((InetSocketAddress) open.socket().getLocalSocketAddress()).getPort();
            SocketChannel accept;
            // accept() blocks, so an interrupt is only noticed after the next connection arrives.
            while ((accept = open.accept()) != null && !isInterrupted()) {
                // ClientSession extends Thread, but here the pool calls its run method; it is
                // never started as its own thread.
                ThreadPools.executor.submit(new ClientSession(accept));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the proxy accepts the login and answers the CONNECT with status 0;
     * any other reply, an exception or a -1 from readByte gives false.
     */
    public static boolean handshake(
            SocksProxy socksProxy,
            SocketChannel socketChannel,
            String host,
            String address,
            short port) {
        Objects.requireNonNull(socksProxy);
        boolean success = false;
        try {
            AppConfig config = ConfigStore.loadConfig();
            String username = config.username;
            String password = config.password;
            ByteBuffer buffer = ByteBuffer.allocate(32767);
            // init
            buffer.put((byte) 5);
            // Greeting: SOCKS version 5, one method offered, method 2 (username/password); the
            // proxy must answer 5 then 2.
            buffer.put((byte) 1);
            buffer.put((byte) 2);
            Utils.writeFully(socketChannel, buffer);
            if (socksProxy.readByte(socketChannel) != 5 || socksProxy.readByte(socketChannel) != 2)
                return false;
            buffer.clear();

            // auth
            buffer.put((byte) 1);
            // Login uses sub-negotiation version 1 with length-prefixed username and password; the
            // proxy must answer 1 then 0.
            buffer.put((byte) username.length());
            buffer.put(username.getBytes());
            buffer.put((byte) password.length());
            buffer.put(password.getBytes());
            Utils.writeFully(socketChannel, buffer);
            if (socksProxy.readByte(socketChannel) != 1 || socksProxy.readByte(socketChannel) != 0)
                return false;
            buffer.clear();

            // cmd
            buffer.put((byte) 5);
            // CONNECT (1), reserved 0, address type 3 (domain name) with a length-prefixed host,
            // then the port as two big-endian bytes, the ByteBuffer default.
            buffer.put((byte) 1);
            buffer.put((byte) 0);
            buffer.put((byte) 3);
            byte[] bytes = host.getBytes();
            buffer.put((byte) bytes.length);
            buffer.put(bytes);
            buffer.putShort(port);
            Utils.writeFully(socketChannel, buffer);

            // reply
            socksProxy.readByte(socketChannel);
            // The first reply byte, the version, is discarded; the second is the status, where
            // only 0 counts as success.
            if (socksProxy.readByte(socketChannel) == 0) {
                socksProxy.readByte(socketChannel);
                int addressType = socksProxy.readByte(socketChannel);
                int i = 0;
                // Skips the bound address plus its 2-byte port: IPv4 4+2=6, a domain of length 11
                // gives 11+2=13, IPv6 16+2=18; an unknown type skips nothing.
                switch (addressType) {
                    case 1:
                        i = 6;
                        break;
                    case 3:
                        i = socksProxy.readByte(socketChannel) + 2;
                        break;
                    case 4:
                        i = 18;
                        break;
                }
                while (i > 0) {
                    i--;
                    socksProxy.readByte(socketChannel);
                }
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns -1 when read throws or the stream has ended.
     */
    public final byte readByte(SocketChannel socketChannel) {
        // A one-byte buffer, so each call consumes at most one byte; if read returns 0 the result
        // is the untouched 0 in the array.
        ByteBuffer buffer = ByteBuffer.allocate(1);
        try {
            if (socketChannel.read(buffer) < 0) return (byte) -1;
        } catch (Exception e) {
            e.printStackTrace();
            return (byte) -1;
        }
        return buffer.array()[0];
    }
}
