package app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    /**
     * Keys under which AppConfig stores its fields, one per index.
     */
    public static final String[] KEYS = {
            "k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k12", "k13",
            "k14", "k15", "k16", "k17", "k18", "k19", "k20", "k21", "k22", "k23", "k24", "k25", "k26"};

    /**
     * Unbounded, since every SOCKS session and its two pumps block on it.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
