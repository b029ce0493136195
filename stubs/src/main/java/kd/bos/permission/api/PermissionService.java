// Stand-in for the platform: the permission service's field control rules, as the host sets them (none by default).
package kd.bos.permission.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Field read/write restrictions per user, app and form; ServiceFactory hands out one instance.
 */
public class PermissionService {

    private final Map<String, FieldControlRules> rules = new ConcurrentHashMap<>();

    /** Returns the field control rules of the user on the form of the app, or null when there are none. */
    public FieldControlRules getFieldControlRules(long userId, String appId, String formId) {
        return rules.get(userId + "|" + appId + "|" + formId);
    }

    /** Host: sets the field control rules of the user on the form of the app. */
    public void setFieldControlRules(long userId, String appId, String formId, FieldControlRules fieldControlRules) {
        rules.put(userId + "|" + appId + "|" + formId, fieldControlRules);
    }
}
