// Stand-in for the platform ORM: reads dotted property paths on stored objects and compares values.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Path reading and value comparison shared by QFilter, the sorts and the queries.
 */
public final class PathValues {

    private PathValues() {
    }

    /**
     * Values a dotted path reaches from obj ("qty", "material.name", "entryentity.qty"). Base data
     * is followed, entries fan out (one value per row), a multi-language text gives each of its
     * texts. A path that reaches nothing gives a single null.
     */
    public static List<Object> values(DynamicObject obj, String path) {
        List<Object> out = new ArrayList<>();
        collect(obj, path.trim().split("\\."), 0, out);
        if (out.isEmpty()) {
            out.add(null);
        }
        return out;
    }

    /** The first value a path reaches (the one used for sorting), or null. */
    public static Object first(DynamicObject obj, String path) {
        List<Object> values = values(obj, path);
        Object value = values.get(0);
        return value;
    }

    private static void collect(Object cur, String[] segs, int i, List<Object> out) {
        if (cur == null) {
            return;
        }
        if (cur instanceof Collection && !(cur instanceof DynamicObject)) {
            for (Object item : (Collection<?>) cur) {
                collect(item, segs, i, out);
            }
            return;
        }
        if (i == segs.length) {
            if (cur instanceof DynamicObject) {
                out.add(((DynamicObject) cur).getPkValue());
            } else if (cur instanceof OrmLocaleValue) {
                out.addAll(((OrmLocaleValue) cur).values());
            } else {
                out.add(cur);
            }
            return;
        }
        if (!(cur instanceof DynamicObject)) {
            return;
        }
        DynamicObject obj = (DynamicObject) cur;
        String name = propertyName(obj, segs[i]);
        if (name == null) {
            return;
        }
        collect(obj.get(name), segs, i + 1, out);
    }

    /**
     * The property name of obj that matches name, exactly or else ignoring case; null when the
     * object has no such property.
     */
    public static String propertyName(DynamicObject obj, String name) {
        if (obj.containsProperty(name)) {
            return name;
        }
        for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
            if (prop.getName().equalsIgnoreCase(name)) {
                return prop.getName();
            }
        }
        return null;
    }

    /**
     * Compares two non-null values: numbers by value (also against numeric text), booleans against
     * "1"/"true", dates by time, base data by primary key, anything else as text.
     */
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        BigDecimal na = toNumber(a);
        BigDecimal nb = toNumber(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** Equality in the sense of {@link #compare}; null equals only null. */
    public static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b) == 0;
    }

    /** Turns arrays and collections into a list; a single value becomes a one-element list. */
    public static List<Object> asList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
        } else if (value != null) {
            list = Collections.singletonList(value);
        }
        return list;
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    private static BigDecimal toNumber(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
