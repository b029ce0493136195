/*
 * Turns a dotted query key into the property it names and its value on a business object, walking
 * through base data references. A flex property met along the way passes the rest of the key to a
 * FlexResolve that this resolver owns.
 */
package kd.bos.print.service.dataprovider.utils;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.FlexProp;
import kd.bos.print.service.dataprovider.PropertyObject;

/**
 * Resolves a query key ("qty", "material.name", "entryentity.qty", "flexfield.f01") on a business
 * object to the property it names and its value.
 */
public class DynamicObjectResolve {

    /** Flex fields are resolved here; it caches flex metadata for the life of this resolver. */
    private final FlexResolve flexResolve = new FlexResolve();

    /**
     * Returns the property and value that the key names on obj, or null when it names nothing.
     * A key may start with the name of obj's own type ("entryentity.qty" on an entry row), walks
     * into base data ("material.name", value null when the base data is empty), and hands the rest
     * of a key that meets a flex property to FlexResolve. A dotted key that is itself a property
     * name (a flat query row) is taken whole.
     */
    public PropertyObject getPropObject(DynamicObject obj, String key) {
        // A null object, a null key or an empty key yields null, never an exception.
        if (obj == null || key == null || key.isEmpty()) {
            return null;
        }
        DynamicObjectType type = obj.getDynamicObjectType();
        // A key with a dot after its first character is first tried whole, since flat query rows
        // have properties named like "entryentity.qty".
        DynamicProperty whole = key.indexOf('.') > 0 ? type.getProperty(key) : null;
        if (whole != null) {
            return new PropertyObject(whole, obj.get(key));
        }
        String[] segs = key.split("\\.");
        int start = 0;
        // The leading self-name is dropped only when the type has no property of that name: on an
        // entry row of type entryentity, "entryentity.qty" resolves as "qty".
        if (segs.length > 1 && segs[0].equals(type.getName()) && type.getProperty(segs[0]) == null) {
            start = 1;
        }
        DynamicObject cur = obj;
        for (int i = start; i < segs.length; i++) {
            // Properties come from the type, not the data, so a key still resolves when the value
            // on the path is empty.
            DynamicProperty prop = type.getProperty(segs[i]);
            if (prop == null) {
                return null;
            }
            Object value = cur == null ? null : cur.get(segs[i]);
            // Checked before the last-segment test, so a key ending at the flex property also goes
            // to FlexResolve.
            if (prop instanceof FlexProp) {
                return resolveFlex(obj, cur, (FlexProp) prop, segs, i, value);
            }
            if (i == segs.length - 1) {
                return new PropertyObject(prop, value);
            }
            if (!(prop instanceof IComplexProperty)
                    || !(((IComplexProperty) prop).getComplexType() instanceof DynamicObjectType)) {
                // Only base data and other single references can be walked into.
                return null;
            }
            type = (DynamicObjectType) ((IComplexProperty) prop).getComplexType();
            // An empty reference leaves cur null, and the walk goes on by type: "material.name"
            // with no material gives the name property with a null value.
            cur = value instanceof DynamicObject ? (DynamicObject) value : null;
        }
        return null;
    }

    /**
     * A flex key: the flex field after the flex property ("flexfield.f01"), or the flex property
     * alone for the summary of all its fields.
     */
    private PropertyObject resolveFlex(DynamicObject src, DynamicObject parent, FlexProp flexProp,
                                       String[] segs, int i, Object value) {
        // With no object to read from, the flex property is returned with a null value.
        if (parent == null) {
            return new PropertyObject(flexProp, null);
        }
        // "flexfield.f01" at i = 0 gives "f01", "flexfield.a.b" gives "a.b", and "flexfield" alone
        // gives the flex property's own name.
        String flexFieldName = i == segs.length - 1 ? flexProp.getName()
                : String.join(".", Arrays.copyOfRange(segs, i + 1, segs.length));
        DynamicObject flexValue = value instanceof DynamicObject ? (DynamicObject) value : null;
        return flexResolve.getFlexPropertyObject(src, parent, flexProp, flexFieldName, flexValue);
    }
}
