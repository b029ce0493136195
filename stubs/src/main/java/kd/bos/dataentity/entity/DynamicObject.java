// Stand-in for the platform: a business object holding one value per property of its type.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Values by plain property name (no dots). Reading or writing a name the type does not hold
 * throws IllegalArgumentException; {@link #containsProperty} tells beforehand.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    /** Creates an empty object of the type. */
    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /** The type of this object. */
    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The type of this object (same as {@link #getDynamicObjectType()}). */
    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** True when the type has a property of that name. */
    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    /** The value of the property; a collection property gives its (new, empty) collection. */
    public Object get(String name) {
        DynamicProperty property = property(name);
        if (!values.containsKey(name)) {
            Object value = property.createValue(this);
            if (value != null) {
                values.put(name, value);
            }
            return value;
        }
        return values.get(name);
    }

    /** Sets the value of the property. */
    public void set(String name, Object value) {
        property(name);
        values.put(name, value);
    }

    /** The value of the primary key property, or null when the type has none. */
    public Object getPkValue() {
        DynamicProperty pk = type.getPrimaryKey();
        return pk == null ? null : get(pk.getName());
    }

    /** The value as text: a multi-language text gives its current-language text; null stays null. */
    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        return value.toString();
    }

    /** The value as int; null gives 0. */
    public int getInt(String name) {
        Object value = get(name);
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    /** The value as long; null gives 0. */
    public long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    /** The value as BigDecimal, or null. */
    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString().trim());
    }

    /** The value as a date, or null. */
    public Date getDate(String name) {
        return (Date) get(name);
    }

    /** The value as an object (base data), or null. */
    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    /** The rows of an entry (or other collection) property. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("Entity " + type.getName() + " has no property " + name);
        }
        return property;
    }
}
