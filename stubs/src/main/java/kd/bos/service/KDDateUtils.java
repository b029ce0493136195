// Stand-in for the platform: date helpers (the system time zone).
package kd.bos.service;

import java.util.TimeZone;

/**
 * Date utilities.
 */
public class KDDateUtils {

    private KDDateUtils() {
    }

    /** Returns the system time zone (see {@link InteTimeZone#getSysTimeZone()}). */
    public static TimeZone getSysTimeZone() {
        return InteTimeZone.getSysTimeZone().getTimeZone();
    }
}
