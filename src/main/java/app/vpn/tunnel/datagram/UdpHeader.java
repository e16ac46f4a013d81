package app.vpn.tunnel.datagram;

import app.util.HttpRequests;

/**
 * The first words of a UDP payload: sourcePort is the short at offset 0 (a DNS query id) and
 * destPort the short at offset 2.
 */
public class UdpHeader {
    public byte[] buffer;
    public int offset;
    public short sourcePort;
    public short destPort;

    public UdpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
        sourcePort = HttpRequests.readShort(buffer, offset);
        destPort = HttpRequests.readShort(buffer, offset + 2);
    }
}
