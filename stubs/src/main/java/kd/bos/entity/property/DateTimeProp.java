// Stand-in for the platform: a date-time field with its time zone rule.
package kd.bos.entity.property;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.service.InteTimeZone;

/**
 * A date-time field (java.util.Date value). Region type 2 prints the time as well as the date;
 * the related org field decides the time zone.
 */
public class DateTimeProp extends FieldProp {

    private static final Map<Long, TimeZone> ORG_ZONES = new ConcurrentHashMap<>();

    /** Creates a date-time field (region type 2: date and time). */
    public DateTimeProp(String name) {
        super(name);
    }

    /** The region type: always 2 here, which shows date and time. */
    public int getRegionType() {
        return 2;
    }

    /** The name of the org field whose time zone applies: null here, so the main org's applies. */
    public String getRelateOrg() {
        return null;
    }

    /** Host: sets the time zone of the org. */
    public static void setOrgTimeZone(long orgId, TimeZone zone) {
        ORG_ZONES.put(orgId, zone);
    }

    /** The time zone the host set for the org; the system time zone for any other (0: no org). */
    public InteTimeZone getTimeZone(Long orgId) {
        TimeZone zone = orgId == null ? null : ORG_ZONES.get(orgId);
        return zone == null ? InteTimeZone.getSysTimeZone() : new InteTimeZone(zone);
    }
}
