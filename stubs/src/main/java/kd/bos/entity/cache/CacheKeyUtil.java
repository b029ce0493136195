// Stand-in for the platform: cache key parts of the current request.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

/**
 * Cache keys of the current request context.
 */
public final class CacheKeyUtil {

    private CacheKeyUtil() {
    }

    /** The account id of the current request (cache region per account). */
    public static String getAcctId() {
        return String.valueOf(RequestContext.get().getAccountId());
    }
}
