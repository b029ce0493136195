// Stand-in for the platform: custom system parameters, from a map the host fills or from Java system properties.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.CustomParam;

/**
 * Custom parameters by key. A key the host did not put is read from the Java system property of that name.
 */
public class SystemParamServiceHelper {

    private static final Map<String, String> PARAMETERS = new ConcurrentHashMap<>();

    private SystemParamServiceHelper() {
    }

    /** Returns the values of the searched keys that have one; keys without a value are left out. */
    public static Map<String, String> loadCustomParameterFromCache(CustomParam customParam) {
        Map<String, String> result = new HashMap<>();
        for (String key : customParam.getSearchKeySet()) {
            String value = PARAMETERS.get(key);
            if (value == null) {
                value = System.getProperty(key);
            }
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    /** Host: sets a custom parameter; a null value removes it. */
    public static void setCustomParameter(String key, String value) {
        if (value == null) {
            PARAMETERS.remove(key);
        } else {
            PARAMETERS.put(key, value);
        }
    }
}
