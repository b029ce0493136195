// Stand-in for the platform: a shared cache region of text values and text hashes, with expiry in seconds.
package kd.bos.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One region of the distributed cache, kept in this process. A key holds either a text value or a
 * hash (field -> text); both expire after the timeout given to put or expireAfter.
 */
public class DistributeSessionlessCache {

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    DistributeSessionlessCache() {
    }

    /** Stores a text value under the key for timeoutSeconds (0 or less: no expiry). */
    public void put(String key, String value, int timeoutSeconds) {
        Entry entry = new Entry();
        entry.value = value;
        entry.expireAt = expiry(timeoutSeconds);
        entries.put(key, entry);
    }

    /** Returns the text value under the key, or null when absent or expired. */
    public String get(String key) {
        Entry entry = live(key);
        return entry == null ? null : entry.value;
    }

    /** Stores one field of the hash under the key (creating the hash without expiry if absent). */
    public void put(String key, String field, String value) {
        Entry entry = entries.compute(key, (k, old) -> old == null || old.isExpired() ? new Entry() : old);
        synchronized (entry) {
            entry.hash.put(field, value);
        }
    }

    /** Returns one field of the hash under the key, or null. */
    public String get(String key, String field) {
        Entry entry = live(key);
        if (entry == null) {
            return null;
        }
        synchronized (entry) {
            return entry.hash.get(field);
        }
    }

    /** Returns a copy of the hash under the key, in insertion order (empty when absent). */
    public Map<String, String> getAll(String key) {
        Entry entry = live(key);
        if (entry == null) {
            return new LinkedHashMap<>();
        }
        synchronized (entry) {
            return new LinkedHashMap<>(entry.hash);
        }
    }

    /** Sets the key to expire after the given seconds; returns false when the key is absent. */
    public boolean expireAfter(String key, int timeoutSeconds) {
        Entry entry = live(key);
        if (entry == null) {
            return false;
        }
        entry.expireAt = expiry(timeoutSeconds);
        return true;
    }

    private Entry live(String key) {
        Entry entry = entries.get(key);
        if (entry != null && entry.isExpired()) {
            entries.remove(key, entry);
            return null;
        }
        return entry;
    }

    /** The time a value stored now for timeoutSeconds expires at (0 or less: never). */
    static long expiry(int timeoutSeconds) {
        return timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
    }

    /** A text value or a hash, with its expiry time. */
    private static final class Entry {
        private String value;
        private final Map<String, String> hash = new LinkedHashMap<>();
        private volatile long expireAt = Long.MAX_VALUE;

        private boolean isExpired() {
            return System.currentTimeMillis() >= expireAt;
        }
    }
}
