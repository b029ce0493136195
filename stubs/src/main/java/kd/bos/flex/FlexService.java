// Stand-in for the platform: which flex dimensions a base data record uses (as the host sets them).
package kd.bos.flex;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The flex dimensions (ids) each base data record enables, kept per entity, record id and flex
 * property as the host sets them.
 */
public final class FlexService {

    private static final Map<String, List<Long>> USED = new ConcurrentHashMap<>();

    private FlexService() {
    }

    /** Sets the dimension ids that record baseId of entityNumber enables in its flex property. */
    public static void setBaseUseFlexProperties(String entityNumber, Object baseId, String flexPropertyKey,
                                                List<Long> flexPropertyIds) {
        USED.put(key(entityNumber, baseId, flexPropertyKey), flexPropertyIds);
    }

    /** The dimension ids the record enables, or null when none were set. */
    public static List<Long> getBaseUseFlexProperties(String entityNumber, Object baseId, String flexPropertyKey) {
        return USED.get(key(entityNumber, baseId, flexPropertyKey));
    }

    private static String key(String entityNumber, Object baseId, String flexPropertyKey) {
        return entityNumber + "|" + baseId + "|" + flexPropertyKey;
    }
}
