// Stand-in for the platform: the answer of a licence check (granted or not, and why).
package kd.bos.license.api;

/**
 * Whether a licence is held, with the message to show when it is not.
 */
public class LicenseCheckResult {

    private final boolean hasLicense;
    private final String msg;

    /** Creates the answer. */
    public LicenseCheckResult(boolean hasLicense, String msg) {
        this.hasLicense = hasLicense;
        this.msg = msg;
    }

    /** Returns whether the licence is held. */
    public boolean getHasLicense() {
        return hasLicense;
    }

    /** Returns the message. */
    public String getMsg() {
        return msg;
    }
}
