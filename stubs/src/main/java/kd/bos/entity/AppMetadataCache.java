// Stand-in for the platform: the deployed applications (id, number, forms) that the host registers.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deployed applications by id and by number, and the application that owns each form.
 */
public class AppMetadataCache {

    private static final Map<String, AppInfo> BY_ID = new ConcurrentHashMap<>();
    private static final Map<String, AppInfo> BY_NUMBER = new ConcurrentHashMap<>();
    private static final Map<String, String> APP_OF_FORM = new ConcurrentHashMap<>();

    private AppMetadataCache() {
    }

    /** Host: deploys an application with the forms it owns (a form deployed again moves to the new app). */
    public static AppInfo deploy(String appId, String appNumber, String... formIds) {
        AppInfo app = new AppInfo(appId);
        BY_ID.put(appId, app);
        BY_NUMBER.put(appNumber, app);
        for (String formId : formIds) {
            APP_OF_FORM.put(formId, appId);
        }
        return app;
    }

    /** Returns the application with that number, or null when none is deployed. */
    public static AppInfo getAppInfoByNumber(String appNumber) {
        return BY_NUMBER.get(appNumber);
    }

    /** Returns the application with that id, or null when none is deployed. */
    public static AppInfo getAppInfo(String appId) {
        return BY_ID.get(appId);
    }

    /** Returns the id of the application that owns the form, or null. */
    public static String getAppIdByFormId(String formId) {
        return formId == null ? null : APP_OF_FORM.get(formId);
    }

    /**
     * A deployed application.
     */
    public static class AppInfo {
        private final String id;

        AppInfo(String id) {
            this.id = id;
        }

        /** Returns the application id. */
        public String getId() {
            return id;
        }
    }
}
