/* Stand-in for Android's VPN device (the TUN interface), which Robolectric lacks: shadows of
 * VpnService.Builder and VpnService, registered in robolectric.properties. The builder records
 * what it was asked for, and establish() gives the app one end of a connected loopback datagram
 * pair, so that one read or one write is one packet, as on a TUN device. The other end, device,
 * is the device side: the start command and the tests write packets into it and read them back. */
package stub;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

public final class TunDevice {
    /** What the last established builder was asked for, as "address 10.8.0.2/32" and the like. */
    public static volatile List<String> asked;
    /** The device side of the last established interface. */
    public static volatile DatagramChannel device;

    @Implements(VpnService.Builder.class)
    public static class Builder {
        @RealObject
        private VpnService.Builder real;
        private final List<String> requests = new ArrayList<>();

        private VpnService.Builder ask(String request) {
            requests.add(request);
            return real;
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return ask("address " + address + "/" + prefixLength);
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return ask("route " + address + "/" + prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return ask("dns " + address);
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            return ask("disallow " + packageName);
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            DatagramChannel tun = DatagramChannel.open().bind(loopback);
            DatagramChannel side = DatagramChannel.open().bind(loopback);
            tun.connect(side.getLocalAddress());
            side.connect(tun.getLocalAddress());
            Method fd = tun.getClass().getMethod("getFD");
            fd.setAccessible(true);
            asked = requests;
            device = side;
            // Closing the interface ends a read that waits on it, as a device going away does: a
            // last one-byte packet wakes the reader before the descriptor closes. Until then this
            // holds the channels, whose cleaners would otherwise close the descriptor under it.
            return new ParcelFileDescriptor((FileDescriptor) fd.invoke(tun)) {
                @Override
                public void close() throws IOException {
                    side.write(ByteBuffer.allocate(1));
                    super.close();
                    tun.close();
                    side.close();
                }
            };
        }
    }

    /** There is no tunnel to keep a socket out of. */
    @Implements(VpnService.class)
    public static class Service extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }
}
