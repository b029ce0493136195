// Stand-in for the platform: null-safe emptiness checks for collections and maps.
package kd.bos.orm.util;

import java.util.Collection;
import java.util.Map;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True when the collection is null or has no element. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the map is null or has no entry. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
