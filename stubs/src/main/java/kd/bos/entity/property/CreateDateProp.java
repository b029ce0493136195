// Stand-in for the platform: the creation time of a record.
package kd.bos.entity.property;

/**
 * The creation time of a record, printed in the system time zone.
 */
public class CreateDateProp extends DateTimeProp {

    /** Creates the field with that name. */
    public CreateDateProp(String name) {
        super(name);
    }
}
