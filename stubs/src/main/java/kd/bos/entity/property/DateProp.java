// Stand-in for the platform: a date field (date only, time zone of its org).
package kd.bos.entity.property;

/**
 * A date field: the date part only is printed.
 */
public class DateProp extends DateTimeProp {

    /** Creates the field with that name. */
    public DateProp(String name) {
        super(name);
    }
}
