/*
 * One reusable 2000-byte array holds a 20-byte IPv4 header at 0, an 8-byte UDP header at 20, and
 * the payload from 28. Each datagram from the socket is received straight into offset 28, parsed
 * through a slice of that region, and matched against entries; a match is removed and supplies the
 * addresses and ports written into both headers around the payload. The finished packet goes to
 * the service's tunOutput, so the payload is never copied. The header objects are reused for every
 * packet, and each field that varies is rewritten per reply.
 */
package app.vpn.tunnel;

import android.util.SparseArray;

import app.util.HttpRequests;
import app.vpn.tunnel.datagram.UdpDatagram;
import app.vpn.tunnel.datagram.UdpHeader;
import app.vpn.tunnel.packet.IpHeader;
import app.vpn.tunnel.packet.UdpSegment;
import com.solvolio.ebnel.brow.vpn.S5VPNService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;

/**
 * Receives UDP replies on one socket and writes them into the tunnel as IPv4/UDP packets addressed
 * back to the original sender. The NatEntry mappings are keyed by the DNS query id.
 */
public class UdpRelay extends Thread {
    public final SparseArray<NatEntry> entries = new SparseArray<>();
    public final S5VPNService service;
    public DatagramSocket socket;
    public short identification;

    public UdpRelay(S5VPNService service) {
        this.service = service;
        try {
            // Port 0 binds to any free local port; if this fails socket stays null and run leaves
            // its loop at once.
            this.socket = new DatagramSocket(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            byte[] packetBytes = new byte[2000];
            IpHeader ipHeader = new IpHeader(packetBytes, 0);
            ipHeader.initHeader();
            UdpSegment udpSegment = new UdpSegment(packetBytes, 20);
            ByteBuffer packetBuffer = ByteBuffer.wrap(packetBytes);
            packetBuffer.position(28);
            ByteBuffer payloadBuffer = packetBuffer.slice();
            // 1972 is 2000 minus the 28 header bytes, so a received datagram can never overrun the
            // array.
            DatagramPacket datagramPacket = new DatagramPacket(packetBytes, 28, 1972);
            while (true) {
                if (socket == null || socket.isClosed()) {
                    break;
                }
                // receive() shrinks the packet length to the datagram's size, so it is reset to
                // the full capacity before each call.
                datagramPacket.setLength(1972);
                this.socket.receive(datagramPacket);
                payloadBuffer.clear();
                // Limits the slice to this datagram so parse sees no bytes left over from a longer
                // earlier one.
                payloadBuffer.limit(datagramPacket.getLength());
                try {
                    UdpDatagram datagram = UdpDatagram.parse(payloadBuffer);
                    if (datagram != null) {
                        relayResponse(ipHeader, udpSegment, datagram);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.socket.close();
        }
    }

    public class NatEntry {
        public long lastActive;
        public short originalPort;
        public short sourcePort;
        public short destPort;
        public int destAddress;
        public int sourceAddress;
    }

    public final void relayResponse(IpHeader ipHeader, UdpSegment udpSegment, UdpDatagram udpDatagram) {
        NatEntry natEntry;
        // Lookup and removal happen together under the lock, so each entry is consumed by exactly
        // one reply and a second reply with the same key is dropped.
        synchronized (this.entries) {
            natEntry = this.entries.get(udpDatagram.header.sourcePort);
            if (natEntry != null) {
                this.entries.remove(udpDatagram.header.sourcePort);
            }
        }
        if (natEntry != null) {
            UdpHeader udpHeader = udpDatagram.header;
            // Rewrites the first 16-bit field of the parsed header to the entry's sourcePort.
            HttpRequests.writeShort(udpHeader.buffer, udpHeader.offset + 0, natEntry.sourcePort);
            // Source and destination are swapped relative to the entry, so the reply appears to
            // come from where the request was sent.
            ipHeader.setSourceAddress(natEntry.destAddress);
            ipHeader.setDestAddress(natEntry.sourceAddress);
            ipHeader.buffer[9] = 17;
            // For a 100-byte payload the total length is 128, written big-endian to bytes 2 and 3
            // as 0x00 and 0x80.
            short totalLength = (short) (udpDatagram.payloadLength + 28);
            byte[] ipBytes = ipHeader.buffer;
            ipBytes[2] = (byte) (totalLength >> 8);
            ipBytes[3] = (byte) totalLength;
            HttpRequests.writeShort(udpSegment.buffer, udpSegment.offset + 0, natEntry.originalPort);
            HttpRequests.writeShort(udpSegment.buffer, udpSegment.offset + 2, natEntry.destPort);
            // The UDP length counts its 8-byte header, so a 100-byte payload gives 108.
            HttpRequests.writeShort(udpSegment.buffer, udpSegment.offset + 4, (short) (udpDatagram.payloadLength + 8));
            try {
                // The checksum is computed only after every address, port and length is in place,
                // since it covers them.
                HttpRequests.computeChecksum(ipHeader, udpSegment);
                service.tunOutput.write(ipHeader.buffer, 0, ipHeader.totalLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
