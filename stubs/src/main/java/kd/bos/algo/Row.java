// Stand-in for the platform: one row of a query data set (selected field -> value).
package kd.bos.algo;

import java.util.Map;

import kd.bos.dataentity.entity.OrmLocaleValue;

/**
 * A data set row; fields are named as they were selected ("number", "material.name").
 */
public class Row {

    private final Map<String, Object> values;

    /** Creates a row over the given field values. */
    public Row(Map<String, Object> values) {
        this.values = values;
    }

    /** The value of the field as text (a multi-language text in the current language), or null. */
    public String getString(String field) {
        Object value = values.get(field);
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }
}
