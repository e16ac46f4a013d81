/*
 * Reads and writes IPv4 header fields in place at offset within a shared packet buffer, going
 * through the big-endian helpers of HttpRequests; setters change the packet bytes themselves.
 */
package app.vpn.tunnel.packet;

import app.util.HttpRequests;

/**
 * IPv4 header view over a packet buffer.
 */
public class IpHeader {
    public byte[] buffer;
    public int offset;

    public IpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    /**
     * A fresh header: version 4, 20 bytes long, TTL 64.
     */
    public void initHeader() {
        // 0x45 is version 4 with a header length of 5 words, 20 bytes; only this byte and the TTL
        // are set, the rest is left as it is.
        buffer[offset] = 0x45;
        buffer[offset + 8] = 64;
    }

    public int headerLength() {
        // The low nibble counts 4-byte words, so a first byte of 0x46 gives 24.
        return (buffer[offset] & 0x0F) * 4;
    }

    public int protocol() {
        return buffer[offset + 9] & 0xFF;
    }

    public int totalLength() {
        return HttpRequests.readShort(buffer, offset + 2) & 0xFFFF;
    }

    public int sourceAddress() {
        return readAddress(offset + 12);
    }

    public void setSourceAddress(int address) {
        HttpRequests.writeInt(buffer, offset + 12, address);
    }

    public int destAddress() {
        return readAddress(offset + 16);
    }

    public void setDestAddress(int address) {
        HttpRequests.writeInt(buffer, offset + 16, address);
    }

    private int readAddress(int at) {
        return (HttpRequests.readShort(buffer, at) << 16) | (HttpRequests.readShort(buffer, at + 2) & 0xFFFF);
    }
}
