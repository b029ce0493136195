// Stand-in for the platform: a time zone used to show dates (the system zone is the JVM's, or the setting "sys.timezone").
package kd.bos.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kd.bos.session.SystemPropertyUtils;

/**
 * Wraps a java.util.TimeZone and formats dates in it.
 */
public class InteTimeZone {

    private final TimeZone timeZone;

    /** Creates the zone wrapper. */
    public InteTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** Returns the system time zone: the setting "sys.timezone" (a zone id) or the JVM default. */
    public static InteTimeZone getSysTimeZone() {
        String id = SystemPropertyUtils.getProptyByTenant("sys.timezone", null);
        return new InteTimeZone(id != null ? TimeZone.getTimeZone(id) : TimeZone.getDefault());
    }

    /** Returns the wrapped time zone. */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /** Formats the date with the pattern of the given format, in this zone (the given format is not changed). */
    public String format(Date date, SimpleDateFormat format) {
        SimpleDateFormat copy = (SimpleDateFormat) format.clone();
        copy.setTimeZone(timeZone);
        return copy.format(date);
    }
}
