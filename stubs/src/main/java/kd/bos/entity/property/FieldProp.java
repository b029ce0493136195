// Stand-in for the platform: a field property (a property shown on a form, with a display name).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * The base of the field properties (text, number, date, base data ...).
 */
public class FieldProp extends DynamicProperty {

    /** Creates a field with that name. */
    public FieldProp(String name) {
        super(name);
    }
}
