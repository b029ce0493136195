// Stand-in for the platform: a multi-select base data field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;

/**
 * Several base data objects in one field: the value is a collection of objects of the base data
 * entity.
 */
public class MulBasedataProp extends DynamicProperty {

    private final String baseEntityId;

    /** Creates the field pointing at the base data entity of that name. */
    public MulBasedataProp(String name, String baseEntityId) {
        super(name);
        this.baseEntityId = baseEntityId;
    }

    /** An empty collection of the base data type. */
    @Override
    public Object createValue(DynamicObject owner) {
        return new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(baseEntityId), owner);
    }
}
