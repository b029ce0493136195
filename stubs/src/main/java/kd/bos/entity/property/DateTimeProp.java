// Stand-in for the platform: a date-time field with its time zone rule.
package kd.bos.entity.property;

import kd.bos.service.InteTimeZone;

/**
 * A date-time field (java.util.Date value). Region type 2 prints the time as well as the date;
 * the related org field decides the time zone.
 */
public class DateTimeProp extends FieldProp {

    private int regionType = 2;
    private String relateOrg;

    /** Creates a date-time field (region type 2: date and time). */
    public DateTimeProp(String name) {
        super(name);
    }

    /** The region type; 2 shows date and time. */
    public int getRegionType() {
        return regionType;
    }

    /** Sets the region type. */
    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }

    /** The name of the org field whose time zone applies, or null (then the main org's). */
    public String getRelateOrg() {
        return relateOrg;
    }

    /** Sets the name of the related org field. */
    public void setRelateOrg(String relateOrg) {
        this.relateOrg = relateOrg;
    }

    /**
     * The time zone of the org (0: no org). The stand-in host keeps no time zone per org, so every
     * org uses the system time zone.
     */
    public InteTimeZone getTimeZone(Long orgId) {
        return InteTimeZone.getSysTimeZone();
    }
}
