// Stand-in for the platform: looks up the application that owns a form among the deployed apps.
package kd.bos.servicehelper.devportal;

import kd.bos.entity.AppMetadataCache;

/**
 * Application lookups for forms, answered from {@link AppMetadataCache}.
 */
public class BizAppServiceHelp {

    private BizAppServiceHelp() {
    }

    /** Returns the id of the application that owns the form, or null. */
    public static String getAppIdByFormNum(String formNumber) {
        return AppMetadataCache.getAppIdByFormId(formNumber);
    }
}
