// Stand-in for the platform: permission checks against the grants the host gives (none by default).
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Function permissions: a user holds a permission item on a form of an app only when the host granted it.
 */
public class PermissionServiceHelper {

    private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

    private PermissionServiceHelper() {
    }

    /** Returns whether the user was granted the permission item on the form of the app. */
    public static boolean checkPermission(long userId, String appId, String formId, String permItemId) {
        return GRANTS.contains(key(userId, appId, formId, permItemId));
    }

    /** Host: grants the user the permission item on the form of the app. */
    public static void grant(long userId, String appId, String formId, String permItemId) {
        GRANTS.add(key(userId, appId, formId, permItemId));
    }

    private static String key(long userId, String appId, String formId, String permItemId) {
        return userId + "|" + appId + "|" + formId + "|" + permItemId;
    }
}
