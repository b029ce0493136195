// Stand-in for the platform: an entity type of a form (bill head, entry, base data ...).
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * An entity type with an "id" primary key.
 */
public class EntityType extends DynamicObjectType {

    /** Creates the type with that name and its "id" primary key. */
    public EntityType(String name) {
        super(name);
        setPrimaryKey(new DynamicProperty("id"));
    }
}
