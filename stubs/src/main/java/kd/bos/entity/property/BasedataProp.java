// Stand-in for the platform: a base data field (its value is an object of a base data type).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/**
 * A reference to base data: the value is a DynamicObject of the base data entity, whose type is
 * looked up by name in the EntityMetadataCache.
 */
public class BasedataProp extends FieldProp implements IComplexProperty {

    private final String baseEntityId;

    /** Creates a base data field pointing at the base data entity of that name. */
    public BasedataProp(String name, String baseEntityId) {
        super(name);
        this.baseEntityId = baseEntityId;
    }

    /** The name of the base data entity. */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The registered type of the base data entity. */
    @Override
    public MainEntityType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }
}
