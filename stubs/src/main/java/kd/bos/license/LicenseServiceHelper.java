// Stand-in for the platform: the licence check. No licence is ever held here, so every check is refused.
package kd.bos.license;

import kd.bos.license.api.LicenseCheckResult;

/**
 * Licence checks. The stand-in holds no licences and knows no keys: every check is refused.
 */
public class LicenseServiceHelper {

    private LicenseServiceHelper() {
    }

    /** Checks the licence item; always refused with a message naming it. */
    public static LicenseCheckResult checkLicense(String licenseItem) {
        return new LicenseCheckResult(false, "No licence for \"" + licenseItem + "\" is held.");
    }
}
