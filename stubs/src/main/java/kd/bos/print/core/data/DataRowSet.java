// Stand-in for the print engine: one data row (field key -> field), entries nested as collection fields.
package kd.bos.print.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;

/**
 * One row of a data source: its fields by key, in the order they were put.
 */
public class DataRowSet {

    private final Map<String, Field<?>> fields = new LinkedHashMap<>();
    private boolean needStat = true;

    /**
     * Puts (or replaces) the field under the key.
     */
    public void put(String key, Field<?> field) {
        fields.put(key, field);
    }

    /**
     * The field under the key, or null.
     */
    public Field<?> getField(String key) {
        return fields.get(key);
    }

    /**
     * The entry rows under the key, or null when the key holds no collection.
     */
    public CollectionField getCollectionField(String key) {
        Field<?> field = fields.get(key);
        return field instanceof CollectionField ? (CollectionField) field : null;
    }

    /**
     * Sets whether the row counts in grid totals.
     */
    public void setNeedStat(boolean needStat) {
        this.needStat = needStat;
    }
}
