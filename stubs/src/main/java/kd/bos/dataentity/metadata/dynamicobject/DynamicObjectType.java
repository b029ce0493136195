// Stand-in for the platform: a dynamic entity type (name, parent, properties, primary key).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * An entity type built in code: a name and the properties added to it, one of which may be the
 * primary key.
 */
public class DynamicObjectType implements IDataEntityType, Cloneable {

    private final String name;
    private DynamicObjectType parent;
    private DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private DynamicProperty primaryKey;

    /** Creates an empty type with that name. */
    public DynamicObjectType(String name) {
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

    /** Sets the type this one sits in (an entry's bill). */
    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The property of that plain name (no dots), or null. */
    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    /** Adds the property to this type (names must be unique) and returns it. */
    public <T extends DynamicProperty> T addProperty(T property) {
        if (properties.get(property.getName()) != null) {
            throw new IllegalArgumentException("Property " + property.getName() + " already in " + name);
        }
        properties.add(property);
        property.setParent(this);
        return property;
    }

    /** The primary key property, or null. */
    public DynamicProperty getPrimaryKey() {
        return primaryKey;
    }

    /** Makes the property the primary key, adding it when it is not yet in the type. */
    public void setPrimaryKey(DynamicProperty property) {
        if (properties.get(property.getName()) == null) {
            addProperty(property);
        }
        this.primaryKey = property;
    }

    /**
     * A copy of this type (same class, name and settings) that holds only the primary key and the
     * named properties; for a dotted name ("material.name") its first part is kept.
     */
    public DynamicObjectType copyWithProperties(Collection<String> names) {
        Set<String> keep = new HashSet<>();
        for (String field : names) {
            keep.add(field.split("\\.")[0]);
        }
        DynamicObjectType copy;
        try {
            copy = (DynamicObjectType) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.properties = new DataEntityPropertyCollection();
        for (IDataEntityProperty property : properties) {
            if (property == primaryKey || keep.contains(property.getName())) {
                copy.properties.add(property);
            }
        }
        return copy;
    }
}
