package app.vpn.tunnel.packet;

import app.util.HttpRequests;

/**
 * TCP header view; offset moves with the IP header length of each packet.
 */
public class TcpSegment {
    public byte[] buffer;
    public int offset;

    public TcpSegment(byte[] buffer, int offset) {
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
