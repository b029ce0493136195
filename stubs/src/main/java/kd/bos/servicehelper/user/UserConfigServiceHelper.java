// Stand-in for the platform: per-user settings (user id + key -> text) that the host puts in.
package kd.bos.servicehelper.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each user's settings as text (the print settings are JSON) by user id and key.
 */
public class UserConfigServiceHelper {

    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    private UserConfigServiceHelper() {
    }

    /** Returns the user's setting for the key, or null. */
    public static String getSetting(long userId, String key) {
        return SETTINGS.get(userId + "/" + key);
    }

    /** Stores the user's setting for the key; a null value removes it. */
    public static void setSetting(long userId, String key, String value) {
        if (value == null) {
            SETTINGS.remove(userId + "/" + key);
        } else {
            SETTINGS.put(userId + "/" + key, value);
        }
    }
}
