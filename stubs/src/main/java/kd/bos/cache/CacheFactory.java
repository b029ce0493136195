// Stand-in for the platform: the common cache factory (distributed regions, local memory caches, temporary files).
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the process-wide caches: one distributed region per name, one local memory cache per
 * region and type, and the temporary file cache.
 */
public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final Map<String, DistributeSessionlessCache> regions = new ConcurrentHashMap<>();
    private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
    private volatile TempFileCache tempFileCache;

    private CacheFactory() {
    }

    /** Returns the common cache factory. */
    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** Returns the distributed cache region of that name. */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        return regions.computeIfAbsent(region, r -> new DistributeSessionlessCache());
    }

    /** Returns the distributed cache region of that name; one process has no replicas to apply the policy to. */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        return getDistributeSessionlessCache(region);
    }

    /** Returns the local memory cache of the region and type, creating it with the given settings on first use. */
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String region, String type, CacheConfigInfo info) {
        return localCaches.computeIfAbsent(region + "/" + type, k -> new LocalMemoryCache(info));
    }

    /** Returns the temporary file cache. */
    public TempFileCache getTempFileCache() {
        TempFileCache cache = tempFileCache;
        if (cache == null) {
            synchronized (this) {
                if (tempFileCache == null) {
                    tempFileCache = new TempFileCache();
                }
                cache = tempFileCache;
            }
        }
        return cache;
    }
}
