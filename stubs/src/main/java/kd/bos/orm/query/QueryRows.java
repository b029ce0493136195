// Stand-in for the platform ORM: turns stored objects into flat query rows of the selected fields.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.QueryEntityType;

/**
 * Flat rows as a SQL join gives them: one row per entry row when entry fields are selected (one
 * row of nulls for an object without entry rows), base data followed by dotted paths, base data
 * values given as their primary key.
 */
public final class QueryRows {

    private QueryRows() {
    }

    /**
     * The rows as objects of a query type named after the entity, with one property per selected
     * field (named as selected, "material.name"); "id" is the primary key.
     */
    public static DynamicObjectCollection toObjects(String entityName, List<Map<String, Object>> rows,
                                                    List<String> fields) {
        QueryEntityType type = new QueryEntityType(entityName);
        for (String field : fields) {
            if (type.getProperty(field) == null) {
                type.addProperty(new DynamicProperty(field));
            }
        }
        DynamicObjectCollection result = new DynamicObjectCollection(type);
        for (Map<String, Object> row : rows) {
            DynamicObject obj = new DynamicObject(type);
            row.forEach(obj::set);
            result.add(obj);
        }
        return result;
    }

    /** Splits a select list "id, number, entryentity.qty" into trimmed field names. */
    public static List<String> fields(String selectFields) {
        List<String> fields = new ArrayList<>();
        if (selectFields != null) {
            for (String f : selectFields.split(",")) {
                if (!f.trim().isEmpty()) {
                    fields.add(f.trim());
                }
            }
        }
        return fields;
    }

    /** The flat rows (field -> value, in select order) of the objects, object after object. */
    public static List<Map<String, Object>> rows(List<DynamicObject> objects, List<String> fields) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject obj : objects) {
            for (Map<String, Object> row : rows(obj, fields)) {
                Map<String, Object> ordered = new LinkedHashMap<>();
                fields.forEach(f -> ordered.put(f, row.get(f)));
                rows.add(ordered);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> rows(DynamicObject obj, List<String> fields) {
        Map<String, Object> base = new LinkedHashMap<>();
        Map<String, List<String>> groupFields = new LinkedHashMap<>();
        Map<String, DynamicObjectCollection> groupRows = new LinkedHashMap<>();
        for (String field : fields) {
            String[] segs = field.split("\\.");
            DynamicObject cur = obj;
            Object value = null;
            boolean inEntry = false;
            for (int i = 0; i < segs.length && cur != null; i++) {
                String name = PathValues.propertyName(cur, segs[i]);
                Object v = name == null ? null : cur.get(name);
                if (v instanceof DynamicObjectCollection && i < segs.length - 1) {
                    String prefix = String.join(".", Arrays.copyOfRange(segs, 0, i + 1));
                    groupFields.computeIfAbsent(prefix, k -> new ArrayList<>()).add(field);
                    groupRows.put(prefix, (DynamicObjectCollection) v);
                    inEntry = true;
                    break;
                }
                if (i == segs.length - 1) {
                    value = scalar(v);
                } else {
                    cur = v instanceof DynamicObject ? (DynamicObject) v : null;
                }
            }
            if (!inEntry) {
                base.put(field, value);
            }
        }
        List<Map<String, Object>> result = Collections.singletonList(base);
        for (Map.Entry<String, List<String>> group : groupFields.entrySet()) {
            String prefix = group.getKey();
            List<String> subFields = new ArrayList<>();
            for (String field : group.getValue()) {
                subFields.add(field.substring(prefix.length() + 1));
            }
            List<Map<String, Object>> entryRows = new ArrayList<>();
            for (DynamicObject row : groupRows.get(prefix)) {
                for (Map<String, Object> sub : rows(row, subFields)) {
                    Map<String, Object> full = new LinkedHashMap<>();
                    sub.forEach((k, v) -> full.put(prefix + "." + k, v));
                    entryRows.add(full);
                }
            }
            if (entryRows.isEmpty()) {
                Map<String, Object> nulls = new LinkedHashMap<>();
                group.getValue().forEach(f -> nulls.put(f, null));
                entryRows.add(nulls);
            }
            result = join(result, entryRows);
        }
        return result;
    }

    /** Every left row combined with every right row. */
    private static List<Map<String, Object>> join(List<Map<String, Object>> left, List<Map<String, Object>> right) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : left) {
            for (Map<String, Object> r : right) {
                Map<String, Object> m = new LinkedHashMap<>(l);
                m.putAll(r);
                out.add(m);
            }
        }
        return out;
    }

    private static Object scalar(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof DynamicObjectCollection) {
            return null;
        }
        return v;
    }
}
