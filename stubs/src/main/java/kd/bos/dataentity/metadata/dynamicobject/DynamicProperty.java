// Stand-in for the platform: a property of a dynamic entity type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A named property; the type it is added to becomes its parent. Its values live in the
 * DynamicObjects of that type.
 */
public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private DynamicObjectType parent;

    /** Creates a property with that name. */
    public DynamicProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DynamicObjectType getParent() {
        return parent;
    }

    /** Sets the owning type; {@link DynamicObjectType#addProperty} calls it. */
    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    /**
     * The value an object gets when this property is first read unset; null here, an empty
     * collection for collection properties.
     */
    public Object createValue(DynamicObject owner) {
        return null;
    }
}
