package app.vpn.tunnel.packet;

import app.util.HttpRequests;

/**
 * UDP header view; offset moves with the IP header length of each packet.
 */
public class UdpSegment {
    public byte[] buffer;
    public int offset;

    public UdpSegment(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public short sourcePort() {
        return HttpRequests.readShort(buffer, offset);
    }

    public short destPort() {
        return HttpRequests.readShort(buffer, offset + 2);
    }
}
