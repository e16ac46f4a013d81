/*
 * Sends form-encoded POSTs through one lazily built Volley queue, and holds the big-endian byte
 * helpers that the packet views IpHeader, TcpSegment and UdpSegment read and write through. After
 * addresses or ports in a packet buffer change, computeChecksum rewrites the IPv4 header checksum
 * first and then the TCP or UDP checksum over the pseudo-header and segment, both in place. The
 * remaining helpers Base64-encode text, print an int address in dotted form and pull the host out
 * of a raw HTTP request.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import app.net.PostStringRequest;
import app.vpn.tunnel.packet.IpHeader;
import app.vpn.tunnel.packet.TcpSegment;
import app.vpn.tunnel.packet.UdpSegment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the servers, and the byte helpers of the packet rewriting.
 */
public final class HttpRequests {
    public static RequestQueue queue;

    /**
     * POSTs the body's keys as form parameters on the app's one request queue.
     */
    public static synchronized void request(Context context, String url, JSONObject body,
                                            Response.Listener listener, Response.ErrorListener errorListener) {
        // The queue is built once, from the application context so it does not keep an activity
        // alive; the method is synchronized so two first calls cannot build two queues.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, body.optString(key));
        }
        queue.add(new PostStringRequest(url, new HashMap<>(), params, listener, errorListener));
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Big-endian: the value 0x1234 puts 0x12 at offset and 0x34 at offset + 1.
     */
    public static void writeShort(byte[] buf, int offset, short value) {
        buf[offset] = (byte) (value >> 8);
        buf[offset + 1] = (byte) value;
    }

    public static short readShort(byte[] buf, int offset) {
        // Each byte is masked before shifting so its sign does not spread; the result is signed,
        // so bytes 0xFF 0x10 give -240 and callers mask with 0xFFFF to get the unsigned value.
        return (short) (((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF));
    }

    public static void writeInt(byte[] buf, int offset, int value) {
        writeShort(buf, offset, (short) (value >> 16));
        writeShort(buf, offset + 2, (short) value);
    }

    public static String ipToString(int ip) {
        // The first octet uses >>> so an address whose top bit is set does not print negative:
        // 0xC0A80001 gives 192.168.0.1.
        return (ip >>> 24) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * The value of the request's Host header without a port, or null when there is none.
     */
    public static String readHttpHost(byte[] buf, int offset, int length) {
        // The first line starting with Host:, in any letter case, wins; the port is cut at the
        // first colon, so Host: example.com:8080 gives example.com.
        for (String line : new String(buf, offset, length).split("\r\n")) {
            if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                String host = line.substring(5).trim();
                int colon = host.indexOf(':');
                return colon < 0 ? host : host.substring(0, colon);
            }
        }
        return null;
    }

    public static void computeChecksum(IpHeader ip, TcpSegment tcp) {
        // 16 and 6 are where the checksum field sits in a TCP and in a UDP header.
        transportChecksum(ip, tcp.offset, 16);
    }

    public static void computeChecksum(IpHeader ip, UdpSegment udp) {
        transportChecksum(ip, udp.offset, 6);
    }

    /**
     * Sets the IPv4 header checksum, then the TCP or UDP checksum over the pseudo-header and
     * the segment at segmentOffset, whose checksum field is at checksumAt.
     */
    private static void transportChecksum(IpHeader ip, int segmentOffset, int checksumAt) {
        byte[] buf = ip.buffer;
        // The field is zeroed before summing so the old checksum is not counted in the new one.
        writeShort(buf, ip.offset + 10, (short) 0);
        writeShort(buf, ip.offset + 10, (short) ~fold(sum(buf, ip.offset, ip.headerLength(), 0)));
        int length = ip.totalLength() - ip.headerLength();
        // Pseudo-header: the source and destination addresses at bytes 12 to 19, plus protocol and
        // segment length added as plain numbers, which the fold turns into the same
        // one's-complement result as adding them as words.
        long pseudo = sum(buf, ip.offset + 12, 8, ip.protocol() + length);
        writeShort(buf, segmentOffset + checksumAt, (short) 0);
        int checksum = ~fold(sum(buf, segmentOffset, length, pseudo)) & 0xFFFF;
        // In UDP a zero checksum field means none was computed, so a real zero is sent as 0xFFFF;
        // TCP keeps 0.
        if (checksum == 0 && checksumAt == 6) checksum = 0xFFFF;
        writeShort(buf, segmentOffset + checksumAt, (short) checksum);
    }

    private static long sum(byte[] buf, int offset, int length, long start) {
        long sum = start;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += readShort(buf, offset + i) & 0xFFFF;
        }
        if ((length & 1) == 1) {
            // An odd trailing byte counts as the high byte of a word padded with zero: bytes 01 02
            // 03 sum to 0x0102 + 0x0300.
            sum += (buf[offset + length - 1] & 0xFF) << 8;
        }
        return sum;
    }

    private static int fold(long sum) {
        while ((sum >> 16) != 0) {
            // Carries are added back until none remain; one pass can make a new carry, so 0x1FFFF
            // becomes 0xFFFF + 1 = 0x10000, then 0x1.
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) sum;
    }
}
