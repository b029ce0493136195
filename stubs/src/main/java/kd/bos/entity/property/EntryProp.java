// Stand-in for the platform: an entry (the rows of a child entity inside a bill or entry).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;

/**
 * The entry property; its value is a DynamicObjectCollection of rows of the entry type. Adding it
 * to a type makes that type the entry type's parent.
 */
public class EntryProp extends DynamicProperty {

    private final EntryType itemType;

    /** Creates the entry property for rows of itemType; it takes the entry type's name. */
    public EntryProp(EntryType itemType) {
        super(itemType.getName());
        this.itemType = itemType;
    }

    /** The type of the rows. */
    public EntryType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    /** Sets the owning type, which also becomes the parent of the entry type. */
    @Override
    public void setParent(DynamicObjectType parent) {
        super.setParent(parent);
        itemType.setParent(parent);
    }

    /** An empty row collection owned by the object. */
    @Override
    public Object createValue(DynamicObject owner) {
        return new DynamicObjectCollection(itemType);
    }
}
