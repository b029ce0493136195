// Stand-in for the platform: the last change time of a record.
package kd.bos.entity.property;

/**
 * The last change time of a record, printed in the system time zone.
 */
public class ModifyDateProp extends DateTimeProp {

    /** Creates the field with that name. */
    public ModifyDateProp(String name) {
        super(name);
    }
}
