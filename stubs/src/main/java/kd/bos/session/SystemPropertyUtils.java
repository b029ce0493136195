// Stand-in for the platform: host settings per tenant, from a map the host fills or from Java system properties.
package kd.bos.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings looked up by key for a tenant: a tenant's own value, then the value for all tenants,
 * then the Java system property of that key.
 */
public class SystemPropertyUtils {

    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    private SystemPropertyUtils() {
    }

    /** Returns the setting for the tenant (null tenant: only the value for all tenants), or null. */
    public static String getProptyByTenant(String key, String tenantId) {
        String value = tenantId == null ? null : SETTINGS.get(tenantId + "/" + key);
        if (value == null) {
            value = SETTINGS.get(key);
        }
        return value != null ? value : System.getProperty(key);
    }

    /** Host: puts a setting for one tenant, or for all tenants when tenantId is null; a null value removes it. */
    public static void setProptyByTenant(String key, String tenantId, String value) {
        String mapKey = tenantId == null ? key : tenantId + "/" + key;
        if (value == null) {
            SETTINGS.remove(mapKey);
        } else {
            SETTINGS.put(mapKey, value);
        }
    }
}
