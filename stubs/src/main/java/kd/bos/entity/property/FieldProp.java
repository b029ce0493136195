// Stand-in for the platform: a field property (a property shown on a form, with a display name).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * The base of the field properties (text, number, date, base data ...).
 */
public class FieldProp extends DynamicProperty {

    private String displayName;

    /** Creates a field with that name. */
    public FieldProp(String name) {
        super(name);
    }

    /** The caption shown for the field, or null. */
    public String getDisplayName() {
        return displayName;
    }

    /** Sets the caption shown for the field. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
