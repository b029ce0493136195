// Stand-in for the platform: the property list of an entity type, also looked up by name.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * The properties of an entity type in order; {@link #get(String)} finds one by name.
 */
public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    /** The property of that name, or null. */
    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (java.util.Objects.equals(property.getName(), name)) {
                return property;
            }
        }
        return null;
    }
}
