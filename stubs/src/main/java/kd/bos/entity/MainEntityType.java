// Stand-in for the platform: the type of a whole form (head, with its entries and sub-entries).
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

/**
 * The top type of a form. Entries are added as EntryProps; the host registers the type in the
 * EntityMetadataCache.
 */
public class MainEntityType extends EntityType {

    private String mainOrg;

    /** Creates the main type with that name (the form id). */
    public MainEntityType(String name) {
        super(name);
    }

    /** This type and every entry and sub-entry type in it, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collectEntities(this, all);
        return all;
    }

    /**
     * The properties of all entities of the form by name (head first; entry properties are not
     * fields and are left out).
     */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (EntityType entity : getAllEntities().values()) {
            for (IDataEntityProperty property : entity.getProperties()) {
                if (!(property instanceof EntryProp)) {
                    fields.putIfAbsent(property.getName(), property);
                }
            }
        }
        return fields;
    }

    /** The name of the main business org field, or null. */
    public String getMainOrg() {
        return mainOrg;
    }

    /** Sets the name of the main business org field. */
    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }

    private static void collectEntities(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                DynamicObjectType rows = ((EntryProp) property).getDynamicCollectionItemPropertyType();
                collectEntities((EntityType) rows, all);
            }
        }
    }
}
