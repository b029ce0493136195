// Stand-in for the platform: a multi-select base data field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Several base data objects in one field. No entity here has one; the print service only tests
 * for the type.
 */
public class MulBasedataProp extends DynamicProperty {

    /** Creates the field with that name (the constructor DynamicProperty requires). */
    public MulBasedataProp(String name) {
        super(name);
    }
}
