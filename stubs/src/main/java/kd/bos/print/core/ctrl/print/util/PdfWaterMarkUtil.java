// Stand-in for the print engine: licence-driven watermark check. No licence is held, so nothing is granted.
package kd.bos.print.core.ctrl.print.util;

/**
 * Tells whether the running licence is a temporary one (which forces a watermark).
 */
public final class PdfWaterMarkUtil {

    private PdfWaterMarkUtil() {
    }

    /**
     * The stand-in holds no licence of any kind, so there is no temporary licence either: always false.
     */
    public static boolean checkIsTempLicense() {
        return false;
    }
}
