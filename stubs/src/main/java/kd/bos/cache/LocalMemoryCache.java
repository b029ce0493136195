// Stand-in for the platform: an in-memory cache of objects with entry timeout and a maximum size (least recently used go first).
package kd.bos.cache;

import java.util.LinkedHashMap;

/**
 * Objects by key in this process. Entries expire after the configured timeout; when the maximum
 * size is reached the least recently used entry is dropped.
 */
public class LocalMemoryCache {

    private final int timeoutSeconds;
    private final int maxSize;
    private final LinkedHashMap<String, Object[]> entries = new LinkedHashMap<>(16, 0.75f, true);

    LocalMemoryCache(CacheConfigInfo info) {
        this.timeoutSeconds = info == null ? 0 : info.getTimeout();
        this.maxSize = info == null ? 0 : info.getMaxMemSize();
    }

    /** Returns the value under the key, or null when absent or expired. */
    public synchronized Object get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if ((long) entry[1] <= System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return entry[0];
    }

    /** Stores the value under the key. */
    public synchronized void put(String key, Object value) {
        entries.put(key, new Object[]{value, DistributeSessionlessCache.expiry(timeoutSeconds)});
        if (maxSize > 0) {
            while (entries.size() > maxSize) {
                String eldest = entries.keySet().iterator().next();
                entries.remove(eldest);
            }
        }
    }
}
