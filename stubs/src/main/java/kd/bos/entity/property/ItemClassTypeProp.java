// Stand-in for the platform: the type field of a multi-type base data field.
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

/**
 * Holds the name of the base data entity chosen for an ItemClassProp; knows the entities that
 * may be chosen.
 */
public class ItemClassTypeProp extends FieldProp {

    private final List<String> itemEntityIds;

    /** Creates the type field with the names of the base data entities it allows. */
    public ItemClassTypeProp(String name, List<String> itemEntityIds) {
        super(name);
        this.itemEntityIds = itemEntityIds;
    }

    /** The allowed base data types by entity name (looked up in the EntityMetadataCache). */
    public Map<String, DynamicObjectType> getItemTypes() {
        Map<String, DynamicObjectType> types = new LinkedHashMap<>();
        for (String id : itemEntityIds) {
            types.put(id, EntityMetadataCache.getDataEntityType(id));
        }
        return types;
    }
}
