// Stand-in for the platform: collection helpers.
package kd.bos.entity.plugin.support.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True when the collection is null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
