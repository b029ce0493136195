// Stand-in for the print engine: the cache service interface (the engine caches loaded image bytes in it).
package kd.bos.print.core.service;

/**
 * A key-value cache for the engine.
 */
public interface ICacheService {

    /**
     * The cached value, or null.
     */
    Object get(String key);

    /**
     * Caches a value under the key.
     */
    void put(String key, Object value);
}
