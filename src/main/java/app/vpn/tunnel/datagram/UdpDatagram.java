package app.vpn.tunnel.datagram;

import java.nio.ByteBuffer;

/**
 * One UDP payload, from the buffer's position to its limit.
 */
public class UdpDatagram {
    public UdpHeader header;
    public int payloadLength;

    /**
     * Null when the payload is shorter than an 8-byte header.
     */
    public static UdpDatagram parse(ByteBuffer buffer) {
        if (buffer.remaining() < 8) return null;
        UdpDatagram datagram = new UdpDatagram();
        datagram.header = new UdpHeader(buffer.array(), buffer.arrayOffset() + buffer.position());
        datagram.payloadLength = buffer.remaining();
        return datagram;
    }
}
