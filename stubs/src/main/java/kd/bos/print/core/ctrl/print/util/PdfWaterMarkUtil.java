// Stand-in for the print engine: licence-driven watermark check. No full licence is held, so the watermark stays on.
package kd.bos.print.core.ctrl.print.util;

import kd.bos.license.LicenseServiceHelper;

/**
 * Tells whether the running licence is a temporary one (which forces a watermark).
 */
public final class PdfWaterMarkUtil {

    private PdfWaterMarkUtil() {
    }

    /**
     * True unless a full print licence is held; the licence stand-in holds none, so the watermark
     * of a temporary licence always applies.
     */
    public static boolean checkIsTempLicense() {
        return !LicenseServiceHelper.checkLicense("bos_print").getHasLicense();
    }
}
