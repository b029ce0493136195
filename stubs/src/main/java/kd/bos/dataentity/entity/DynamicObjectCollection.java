// Stand-in for the platform: the rows of an entry, a list of objects of one type with its parent.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A list of objects of the item type, owned by a parent (the object whose entry it is).
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObjectType itemType;
    private final transient Object parent;

    /** Creates an empty collection of rows of itemType owned by parent (may be null). */
    public DynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        this.itemType = itemType;
        this.parent = parent;
    }

    /** The type of the rows. */
    public DynamicObjectType getDynamicObjectType() {
        return itemType;
    }

    /** The owner of this collection, or null. */
    public Object getParent() {
        return parent;
    }

    /** Appends a new empty row of the item type and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }
}
