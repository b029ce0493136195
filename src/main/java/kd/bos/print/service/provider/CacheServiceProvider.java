/*
 * Gives the print engine a key/value store backed by the platform's local memory cache, looked up
 * per account under the name PrintEngineCache.
 */
package kd.bos.print.service.provider;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.print.core.service.ICacheService;

/**
 * The engine's cache service: a local memory cache of the platform per account (entries kept
 * 30 minutes, at most 500 of them).
 */
public class CacheServiceProvider implements ICacheService {

    private final LocalMemoryCache cache;

    private CacheServiceProvider() {
        CacheConfigInfo info = new CacheConfigInfo();
        // The timeout is given in seconds: 30 * 60 = 1800, the 30 minutes of the class comment.
        info.setTimeout(30 * 60);
        info.setMaxMemSize(500);
        // Because this gets an existing cache or creates one, each new provider for the same
        // account sees the same entries rather than starting empty.
        cache = CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "PrintEngineCache", info);
    }

    /**
     * Returns the provider over the current account's cache.
     */
    public static CacheServiceProvider getProvider() {
        return new CacheServiceProvider();
    }

    /**
     * Returns the cached value, or null.
     */
    @Override
    public Object get(String key) {
        return cache.get(key);
    }

    /**
     * Caches the value under the key.
     */
    @Override
    public void put(String key, Object value) {
        cache.put(key, value);
    }
}
