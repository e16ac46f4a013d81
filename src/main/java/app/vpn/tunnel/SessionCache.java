/*
 * Keeps one process-wide table of CacheEntry records keyed by port; touch looks an entry up and
 * stamps lastAccess with System.nanoTime(), or returns null and changes nothing when none exists.
 */
package app.vpn.tunnel;

import android.util.SparseArray;

public class SessionCache {
    public static final SparseArray<CacheEntry> sessions = new SparseArray<>();

    public static class CacheEntry {
        public int remoteAddress;
        public String host;
        public long lastAccess;
        public int forwardedBytes;
        public short port;
        public int segmentCount;
    }

    public static CacheEntry touch(int port) {
        CacheEntry cacheEntry = sessions.get(port);
        if (cacheEntry != null) {
            cacheEntry.lastAccess = System.nanoTime();
        }
        return cacheEntry;
    }
}
