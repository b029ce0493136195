// Stand-in for the platform: a time-of-day field.
package kd.bos.entity.property;

/**
 * A time-of-day field (not a date-time field).
 */
public class TimeProp extends FieldProp {

    /** Creates a time field with that name. */
    public TimeProp(String name) {
        super(name);
    }
}
